package com.soldaro.tutorialsbee;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LiveClassTest {
    Application app;

    @Before
    public void setUp() {
        AppRun.install();
        AppRun.storeUser();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void explore() throws Exception {
        LiveClassActivity home = Robolectric.buildActivity(LiveClassActivity.class, new Intent(app, LiveClassActivity.class)).setup().get();
        AppRun.settle();
        System.out.println(AppRun.screen(home));
        ListView list = home.findViewById(R.id.list1);
        System.out.println("rows " + list.getAdapter());
        View row = list.getAdapter().getView(0, null, list);
        View card = row.findViewById(2000);
        card.performClick();
        Intent i = shadowOf(app).getNextStartedActivity();
        System.out.println(AppRun.describe(i));
        Activity course = Robolectric.buildActivity(ViewLiveClassBatchActivity.class, i).setup().get();
        AppRun.settle();
        System.out.println(AppRun.screen(course) + " tabs " + course.getActionBar().getTabCount());
        ListView batches = course.findViewById(R.id.list1);
        View brow = batches.getAdapter().getView(0, null, batches);
        brow.findViewById(R.id.btn_enroll).performClick();
        Intent b = shadowOf(app).getNextStartedActivity();
        System.out.println(AppRun.describe(b));
        batches.performItemClick(brow, 0, 0);
        Intent b2 = shadowOf(app).getNextStartedActivity();
        System.out.println(AppRun.describe(b2));
        Activity bill = Robolectric.buildActivity(BillingActivity.class, b2).setup().get();
        AppRun.settle();
        System.out.println(AppRun.screen(bill));
        bill.findViewById(R.id.btn_proceed).performClick();
        AppRun.settle();
        System.out.println(backend.BackendStandIn.start().rows("purchases"));
    }
}

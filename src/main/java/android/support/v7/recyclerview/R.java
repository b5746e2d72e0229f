package android.support.v7.recyclerview;

public final class R
{
    public static final class styleable
    {
        public static final int RecyclerView_android_orientation = 0;
        public static final int RecyclerView_layoutManager = 1;
        public static final int RecyclerView_reverseLayout = 3;
        public static final int RecyclerView_spanCount = 2;
        public static final int RecyclerView_stackFromEnd = 4;
        public static final int RecyclerView_android_descendantFocusability = 5;
        public static final int RecyclerView_fastScrollEnabled = 6;
        public static final int[] RecyclerView = { 16842948, 2130772282, 2130772283, 2130772284, 2130772285, 16842993, 2130772286 };
    }
}

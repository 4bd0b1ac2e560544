package androidx.recyclerview;

public final class R {
  private R() {}

  public static final class id {
    public static int item_touch_helper_previous_elevation = 0x7f0800d5;

    private id() {}
  }

  public static final class dimen {
    public static int fastscroll_default_thickness = 0x7f060090;
    public static int fastscroll_margin = 0x7f060091;
    public static int fastscroll_minimum_range = 0x7f060092;
    public static int item_touch_helper_max_drag_scroll_per_frame = 0x7f06009a;
    public static int item_touch_helper_swipe_escape_max_velocity = 0x7f06009b;
    public static int item_touch_helper_swipe_escape_velocity = 0x7f06009c;

    private dimen() {}
  }

  public static final class attr {
    public static int fastScrollEnabled = 0x7f0301bc;
    public static int fastScrollHorizontalThumbDrawable = 0x7f0301bd;
    public static int fastScrollHorizontalTrackDrawable = 0x7f0301be;
    public static int fastScrollVerticalThumbDrawable = 0x7f0301bf;
    public static int fastScrollVerticalTrackDrawable = 0x7f0301c0;
    public static int layoutManager = 0x7f030252;
    public static int recyclerViewStyle = 0x7f030362;
    public static int reverseLayout = 0x7f030368;
    public static int spanCount = 0x7f03039f;
    public static int stackFromEnd = 0x7f0303a5;

    private attr() {}
  }

  public static final class styleable {
    public static int RecyclerView_android_clipToPadding = 0x00000001;
    public static int RecyclerView_android_descendantFocusability = 0x00000002;
    public static int RecyclerView_android_orientation = 0x00000000;
    public static int RecyclerView_fastScrollEnabled = 0x00000003;
    public static int RecyclerView_fastScrollHorizontalThumbDrawable = 0x00000004;
    public static int RecyclerView_fastScrollHorizontalTrackDrawable = 0x00000005;
    public static int RecyclerView_fastScrollVerticalThumbDrawable = 0x00000006;
    public static int RecyclerView_fastScrollVerticalTrackDrawable = 0x00000007;
    public static int RecyclerView_layoutManager = 0x00000008;
    public static int RecyclerView_reverseLayout = 0x00000009;
    public static int RecyclerView_spanCount = 0x0000000a;
    public static int RecyclerView_stackFromEnd = 0x0000000b;
    public static int[] RecyclerView = new int[] {16842948, 16842987, 16842993, 2130903484, 2130903485, 2130903486, 2130903487, 2130903488, 2130903634, 2130903912, 2130903967, 2130903973};

    private styleable() {}
  }
}

package androidx.coordinatorlayout;

public final class R {

  private R() {
  }

  public static final class attr {

    public static final int coordinatorLayoutStyle = 2130968881;

    public static final int keylines = 2130969189;

    public static final int layout_anchor = 2130969204;

    public static final int layout_anchorGravity = 2130969205;

    public static final int layout_behavior = 2130969206;

    public static final int layout_dodgeInsetEdges = 2130969255;

    public static final int layout_insetEdge = 2130969265;

    public static final int layout_keyline = 2130969266;

    public static final int statusBarBackground = 2130969604;

    private attr() {
    }
  }

  public static final class id {

    public static final int bottom = 2131362017;

    public static final int end = 2131362398;

    public static final int left = 2131362725;

    public static final int none = 2131363077;

    public static final int right = 2131363186;

    public static final int start = 2131363384;

    public static final int top = 2131363495;

    private id() {
    }
  }

  public static final class style {

    public static final int Widget_Support_CoordinatorLayout = 2132018001;

    private style() {
    }
  }

  public static final class styleable {

    public static final int[] CoordinatorLayout = new int[] { 2130969189,
        2130969604 };

    public static final int[] CoordinatorLayout_Layout = new int[] { 16842931,
        2130969204, 2130969205, 2130969206, 2130969255, 2130969265, 2130969266 };

    public static final int CoordinatorLayout_Layout_android_layout_gravity = 0;

    public static final int CoordinatorLayout_Layout_layout_anchor = 1;

    public static final int CoordinatorLayout_Layout_layout_anchorGravity = 2;

    public static final int CoordinatorLayout_Layout_layout_behavior = 3;

    public static final int CoordinatorLayout_Layout_layout_dodgeInsetEdges = 4;

    public static final int CoordinatorLayout_Layout_layout_insetEdge = 5;

    public static final int CoordinatorLayout_Layout_layout_keyline = 6;

    public static final int CoordinatorLayout_keylines = 0;

    public static final int CoordinatorLayout_statusBarBackground = 1;

    private styleable() {
    }
  }
}

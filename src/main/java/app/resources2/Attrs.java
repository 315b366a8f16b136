package app.resources2;

import com.tclhz.gallery.R;

/** The editor's styleables, under the names its code uses. */
public final class Attrs {
    private Attrs() {
    }

    public static final int[] BiDirectionalSeekBar = R.styleable.BiDirectionalSeekBar;
    public static final int BiDirectionalSeekBar_BiDirectionalSeekBar_orientation = R.styleable.BiDirectionalSeekBar_BiDirectionalSeekBar_orientation;
    public static final int[] ColorSelectView = R.styleable.ColorSelectView;
    public static final int ColorSelectView_mode = R.styleable.ColorSelectView_mode;
    public static final int ColorSelectView_selectedBorderColor = R.styleable.ColorSelectView_selectedBorderColor;
    public static final int ColorSelectView_selectedBorderWidth = R.styleable.ColorSelectView_selectedBorderWidth;
    public static final int ColorSelectView_selectedInnerRadius = R.styleable.ColorSelectView_selectedInnerRadius;
    public static final int ColorSelectView_selectedRadius = R.styleable.ColorSelectView_selectedRadius;
    public static final int ColorSelectView_toSelectBgColor = R.styleable.ColorSelectView_toSelectBgColor;
    public static final int ColorSelectView_toSelectInnerColor = R.styleable.ColorSelectView_toSelectInnerColor;
    public static final int ColorSelectView_toSelectInnerRadius = R.styleable.ColorSelectView_toSelectInnerRadius;
    public static final int ColorSelectView_toSelectRadius = R.styleable.ColorSelectView_toSelectRadius;
    public static final int ColorSelectView_unselectedColor = R.styleable.ColorSelectView_unselectedColor;
    public static final int ColorSelectView_unselectedRadius = R.styleable.ColorSelectView_unselectedRadius;
    public static final int[] CustomSeekBar = R.styleable.CustomSeekBar;
    public static final int CustomSeekBar_CustomSeekBar_orientation = R.styleable.CustomSeekBar_CustomSeekBar_orientation;
    public static final int CustomSeekBar_CustomSeekBar_style = R.styleable.CustomSeekBar_CustomSeekBar_style;
    public static final int[] DotView = R.styleable.DotView;
    public static final int[] ExtendedEditText = R.styleable.ExtendedEditText;
    public static final int ExtendedEditText_clearBtn = R.styleable.ExtendedEditText_clearBtn;
    public static final int ExtendedEditText_clearBtnBound = R.styleable.ExtendedEditText_clearBtnBound;
    public static final int ExtendedEditText_clearBtnPadding = R.styleable.ExtendedEditText_clearBtnPadding;
    public static final int[] GroupView = R.styleable.GroupView;
    public static final int GroupView_multiClick = R.styleable.GroupView_multiClick;
    public static final int[] HVSeekBar = R.styleable.HVSeekBar;
    public static final int HVSeekBar_HVSeekBar_orientation = R.styleable.HVSeekBar_HVSeekBar_orientation;
    public static final int[] IconView = R.styleable.IconView;
    public static final int IconView_contentDescription = R.styleable.IconView_contentDescription;
    public static final int IconView_iconHorizationalBias = R.styleable.IconView_iconHorizationalBias;
    public static final int IconView_iconImageRightMargin = R.styleable.IconView_iconImageRightMargin;
    public static final int IconView_iconImageTopMargin = R.styleable.IconView_iconImageTopMargin;
    public static final int IconView_iconImgSrc = R.styleable.IconView_iconImgSrc;
    public static final int IconView_iconImgTint = R.styleable.IconView_iconImgTint;
    public static final int IconView_iconReverse = R.styleable.IconView_iconReverse;
    public static final int IconView_iconText = R.styleable.IconView_iconText;
    public static final int IconView_iconTextColor = R.styleable.IconView_iconTextColor;
    public static final int IconView_iconTextPos = R.styleable.IconView_iconTextPos;
    public static final int IconView_iconTextSize = R.styleable.IconView_iconTextSize;
    public static final int IconView_iconTextTopMargin = R.styleable.IconView_iconTextTopMargin;
    public static final int IconView_iconVerticalBias = R.styleable.IconView_iconVerticalBias;
    public static final int[] Selector_Attr = R.styleable.Selector_Attr;
    public static final int Selector_Attr_isBounded = R.styleable.Selector_Attr_isBounded;
    public static final int Selector_Attr_leftBottomCornerRadius = R.styleable.Selector_Attr_leftBottomCornerRadius;
    public static final int Selector_Attr_leftTopCornerRadius = R.styleable.Selector_Attr_leftTopCornerRadius;
    public static final int Selector_Attr_normalColor = R.styleable.Selector_Attr_normalColor;
    public static final int Selector_Attr_normalDrawable = R.styleable.Selector_Attr_normalDrawable;
    public static final int Selector_Attr_normalShape = R.styleable.Selector_Attr_normalShape;
    public static final int Selector_Attr_normal_src = R.styleable.Selector_Attr_normal_src;
    public static final int Selector_Attr_normal_text_color = R.styleable.Selector_Attr_normal_text_color;
    public static final int Selector_Attr_pressedColor = R.styleable.Selector_Attr_pressedColor;
    public static final int Selector_Attr_pressedDrawable = R.styleable.Selector_Attr_pressedDrawable;
    public static final int Selector_Attr_radius = R.styleable.Selector_Attr_radius;
    public static final int Selector_Attr_rightBottomCornerRadius = R.styleable.Selector_Attr_rightBottomCornerRadius;
    public static final int Selector_Attr_rightTopCornerRadius = R.styleable.Selector_Attr_rightTopCornerRadius;
    public static final int Selector_Attr_ripple = R.styleable.Selector_Attr_ripple;
    public static final int Selector_Attr_rippleColor = R.styleable.Selector_Attr_rippleColor;
    public static final int Selector_Attr_select_src = R.styleable.Selector_Attr_select_src;
    public static final int Selector_Attr_select_text_color = R.styleable.Selector_Attr_select_text_color;
    public static final int Selector_Attr_selectedColor = R.styleable.Selector_Attr_selectedColor;
    public static final int Selector_Attr_selectedDrawable = R.styleable.Selector_Attr_selectedDrawable;
    public static final int[] TouchRedirectView = R.styleable.TouchRedirectView;
    public static final int TouchRedirectView_delegate_view = R.styleable.TouchRedirectView_delegate_view;
}

package androidx.cardview;

public final class R {
    private R() {
    }

    public static final class dimen {
        public static final int cardview_default_elevation = 2131165267;
        public static final int cardview_default_radius = 2131165268;
        public static final int cardview_compat_inset_shadow = 2131165266;

        private dimen() {
        }
    }

    public static final class color {
        public static final int cardview_dark_background = 2131099692;
        public static final int cardview_light_background = 2131099693;
        public static final int cardview_shadow_end_color = 2131099694;
        public static final int cardview_shadow_start_color = 2131099695;

        private color() {
        }
    }

    public static final class style {
        public static final int Base_CardView = 2132017166;
        public static final int CardView_Dark = 2132017383;
        public static final int CardView_Light = 2132017384;
        public static final int CardView = 2132017382;

        private style() {
        }
    }

    public static final class styleable {
        public static final int[] CardView = {16843071, 16843072, 2130968701,
                2130968702, 2130968703, 2130968705, 2130968706, 2130968707,
                2130968798, 2130968799, 2130968801, 2130968802, 2130968804};
        public static final int CardView_cardMaxElevation = 5;       // 最大高程
        public static final int CardView_android_minWidth = 0;
        public static final int CardView_cardBackgroundColor = 2;     // 背景色
        public static final int CardView_cardCornerRadius = 3;        // 卡片圆角半径
        public static final int CardView_cardElevation = 4;           // 卡片高程，阴影相关
        public static final int CardView_cardPreventCornerOverlap = 6;// 圆角重叠
        public static final int CardView_cardUseCompatPadding = 7;    // 是否使用兼容填充 ---
        public static final int CardView_contentPadding = 8;          // 内容填充距离
        public static final int CardView_contentPaddingBottom = 9;    // 内容填充距离 - 底部
        public static final int CardView_contentPaddingLeft = 10;     // 内容填充距离 - 左
        public static final int CardView_contentPaddingRight = 11;    // 内容填充距离 - 右
        public static final int CardView_contentPaddingTop = 12;      // 内容填充距离 - 顶部
        public static final int CardView_android_minHeight = 1;

        private styleable() {
        }
    }

    public static final class attr {
        public static final int contentPadding = 2130968798;
        public static final int contentPaddingBottom = 2130968799;
        public static final int contentPaddingLeft = 2130968801;
        public static final int contentPaddingRight = 2130968802;
        public static final int contentPaddingTop = 2130968804;

        // cardView 相关
        public static final int cardMaxElevation = 2130968705;
        public static final int cardBackgroundColor = 2130968701;
        public static final int cardViewStyle = 2130968708;
        public static final int cardCornerRadius = 2130968702;
        public static final int cardElevation = 2130968703;
        public static final int cardPreventCornerOverlap = 2130968706;
        public static final int cardUseCompatPadding = 2130968707;
        private attr() {
        }
    }
}

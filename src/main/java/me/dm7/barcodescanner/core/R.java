package me.dm7.barcodescanner.core;

public final class R {
    public static final class color {
        public static final int viewfinder_border = 0x7f09004c; /* Border color of the viewfinder's rectangle */
        public static final int viewfinder_laser = 0x7f09004b; /* Color of the viewfinder's laser */
        public static final int viewfinder_mask = 0x7f09004a; /* Color of the mask shading the area outside the viewfinder */

    }
    public static final class id {
        public static final int camera_preview = 0x7f0800d1; /* The view that shows the camera preview. */
        public static final int view_finder_view = 0x7f0800d2; /* The view that draws the viewfinder and laser */

    }
    public static final class integer {
        public static final int viewfinder_border_length = 0x7f0a0005;
        /* The length of the border drawn by the ViewFinderView */
        public static final int viewfinder_border_width = 0x7f0a0004;
        /* The width of the border drawn by the ViewFinderView */

    }
    public static final class layout {
        public static final int merge_camera_preview_view_finder = 0x7f03002a; /* Layout combining the camera preview and the ViewFinderView. */

    }
}

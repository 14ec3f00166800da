package com.example.comicreader;

public final class R {
    private R() {}
    
    public static final class layout {
        private layout() {}
        public static int activity_main = 2131427356;
        public static int item_image = 2131427375;
    }
    
    public static final class drawable {
        private drawable() {}
        public static int ic_launcher_foreground = 2131165328;
    }
    
    public static final class id {
        private id() {}
        public static int btnSelectFile = 2131230820;
        public static int btnSelectFolder = 2131230821;
        public static int btnAutoPage = 2131230819;
        public static int imageView = 2131230949;
        public static int recyclerView = 2131231091;
        public static int toolbar = 2131231196;
    }
    
    public static final class string {
        private string() {}
        public static int app_name = 2131689500;
    }
    
    public static final class color {
        private color() {}
        public static int brand_primary = 2131034146;
        public static int brand_on_primary = 2131034145;
        public static int ic_launcher_background = 2131034209;
    }
    
    public static final class style {
        private style() {}
        public static int Theme_App = 2131755534;
    }
    
    public static final class mipmap {
        private mipmap() {}
        public static int ic_launcher = 2131558400;
        public static int ic_launcher_round = 2131558401;
    }
}

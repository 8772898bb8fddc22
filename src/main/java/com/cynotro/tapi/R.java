package com.cynotro.tapi;

/**
 * Wrapper for accessing tApi library resources.
 */
public final class R {

    public static final class drawable {
        public static final int ic_launcher = 2130837841;
    }

    public static final class layout {

        public static final int main = 2130903139;

    }

    public static final class string {

        public static final int app_name = 2131099721;
        
    }
}

package org.zendelio;

public final class R
{
  public static final class color
  {
    public static final int color2 = 2131427366;
    public static final int color4 = 2131427368;
    public static final int color0 = 2131427364;
    public static final int color3 = 2131427367;
    public static final int white = 2131427471;
    public static final int color1 = 2131427365;
    public static final int color5 = 2131427369;
    public static final int color6 = 2131427370;
    public static final int color7 = 2131427371;
  }

  public static final class drawable
  {
    public static final int icon = 2130837877;
  }

  public static final class layout
  {
    public static final int main = 2130903139;
  }
}

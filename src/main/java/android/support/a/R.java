package android.support.a;

public final class R {
	  public static final class styleable {
	    public static final int FontFamily_fontProviderAuthority = 0x00000000;
	    public static final int FontFamily_fontProviderCerts = 0x00000001;
	    public static final int FontFamily_fontProviderFetchStrategy = 0x00000002;
	    public static final int FontFamily_fontProviderFetchTimeout = 0x00000003;
	    public static final int FontFamily_fontProviderPackage = 0x00000004;
	    public static final int FontFamily_fontProviderQuery = 0x00000005;
 
	    public static final int FontFamilyFont_android_font = 0x00000000;
	    public static final int FontFamilyFont_android_fontStyle = 0x00000002;
	    public static final int FontFamilyFont_android_fontWeight = 0x00000001;
	    public static final int FontFamilyFont_font = 0x00000003;
	    public static final int FontFamilyFont_fontStyle = 0x00000004;
	    public static final int FontFamilyFont_fontWeight = 0x00000005;
 
	 
	    public static final int[] FontFamily = {
	      0x7f02007a,
	      0x7f02007b,
	      0x7f02007c,
	      0x7f02007d,
	      0x7f02007e,
	      0x7f02007f
	    };
 
	 
	    public static final int[] FontFamilyFont = {
	      android.R.attr.font,
	      android.R.attr.fontWeight,
	      android.R.attr.fontStyle,
	      0x7f020078,
	      0x7f020080,
	      0x7f020081
	    };
	  }
	
	 public static final class id {
		    public static final int action_container = 0x7f07000d;
		    public static final int action_divider = 0x7f07000f;
		    public static final int action_image = 0x7f070010;
		    public static final int action_text = 0x7f070017;
		    public static final int actions = 0x7f070018;
		    public static final int info = 0x7f070046;
		    public static final int async = 0x7f07001e;
		    public static final int chronometer = 0x7f070029;
		    public static final int blocking = 0x7f070021;
		    public static final int forever = 0x7f07003d;
		    public static final int icon = 0x7f070042;
		    public static final int icon_group = 0x7f070043;
		    public static final int italic = 0x7f070048;
		    public static final int line1 = 0x7f07004a;
		    public static final int line3 = 0x7f07004b;
		    public static final int normal = 0x7f070053;
		    public static final int notification_background = 0x7f070054;
		    public static final int notification_main_column = 0x7f070055;
		    public static final int notification_main_column_container = 0x7f070056;
		    public static final int right_icon = 0x7f070060;
		    public static final int right_side = 0x7f070061;
		    public static final int tag_transition_group = 0x7f070081;
		    public static final int text = 0x7f070082;
		    public static final int text2 = 0x7f070083;
		    public static final int time = 0x7f070087;
		    public static final int title = 0x7f070088;
		  }
	 
}

package gcw.uapp;

public final class R {
	public static final class id {

		public static final int LinearLayout1 = 0x7f0700f0;
		public static final int action_settings = 0x7f0707b0;
		public static final int booklist = 0x7f0700f5;
		public static final int btn_back = 0x7f0700f1;
		public static final int btn_home = 0x7f0700f2;
		public static final int next = 0x7f0701e9;
		public static final int pLinearLayout1 = 0x7f070496;
		public static final int paymentlist = 0x7f07049b;
		public static final int pbtn_back = 0x7f070497;
		public static final int pbtn_home = 0x7f070498;
		public static final int pre = 0x7f07059e;
		public static final int pscrollView2 = 0x7f07049a;
		public static final int ptableRow0 = 0x7f07049c;
		public static final int ptextView0 = 0x7f07049d;
		public static final int ptextView10 = 0x7f07049e;
		public static final int ptextView11 = 0x7f070499;
		public static final int ptextView111 = 0x7f0704a0;
		public static final int ptextView9 = 0x7f07049f;
		public static final int scrollView1 = 0x7f0705a0;
		public static final int scrollView2 = 0x7f0700f4;
		
		public static final int tableRow0 = 0x7f0700f6;
		public static final int textView0 = 0x7f0700f7;
		public static final int textView10 = 0x7f0700f8;
		public static final int textView11 = 0x7f0700f3;
		public static final int textView9 = 0x7f0700f9;
		public static final int timelist = 0x7f0705a1;
		public static final int txt_week = 0x7f07059f;
	}

	public static final class layout {
		public static final int book_table_activity = 0x7f03002a;
		public static final int payment_table_activity = 0x7f030123;
		public static final int time_table_activity = 0x7f030170;
	}

}

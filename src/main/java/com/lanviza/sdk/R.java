package com.lanviza.sdk;

public final class R {
	
	public static final class id {

		public static final int webview = 0x7F0E0079;

		public static final int webViewContainer = 0x7F0E0078;
	}

	public static final class layout {
		
		public static final int activity_web_view_test = 0x7F030024;
	}

}

/*
 * Maps the device's current locale to a language tag by looking it up in a table of "locale#tag"
 * pairs: first the full locale string, then its first two characters, and finally "en-us" when
 * neither matches.
 */
package com.sec.android.widgetapp.ap.hero.cmaweather.provider.cmaweather;

import android.content.Context;

public class CmaWeatherUiUtil {
	private String[] localeArray = { "en#en-US", "en_US#en-us", "en_GB#en-gb",
			"es#es", "fr#fr", "da#da", "pt#pt", "nl#nl", "nb#no", "it#it",
			"de#de", "sv#sv", "fi#fi", "zh#zh-cn", "zh_CN#zh-cn",
			"zh_TW#zh-tw", "", "", "sk#sk", "ro#ro", "cs#cs", "hu#hu",
			"pl#pl", "", "pt_BR#pt-br", "hi#in", "ru#ru", "ar#ar", "el#el",
			"ja#ja", "ko#ko", "tr#tr", "fr_CA#fr-ca", "iw#he", };

	private String findLangString(Context ctx, String locale_language) {
		for (int i = 0; i < localeArray.length; i++) {
			String[] splitStr = localeArray[i].split("#");
			// Empty entries split into one part and fail the length check, so they never match;
			// the comparison ignores case.
			if (splitStr.length == 2 && locale_language.equalsIgnoreCase(splitStr[0])) {
				return splitStr[1];
			}
		}
		return null;
	}

	public String getLanguageString(Context mCtx) {
		String city_lang = mCtx.getResources().getConfiguration().locale
				.toString();
		String res = findLangString(mCtx, city_lang);

		if (res == null) {
			// For example, "de_AT" has no entry, so "de" is tried and gives "de".
			res = findLangString(mCtx, city_lang.substring(0, 2));
			if (res == null) {
				return "en-us";
			}
		}
		return res;
	}
}

package com.garbeza.mobicom.Model;

/**
 * A language the app can be shown in. No caller reads or writes its content yet.
 */
public class CalloLanguageInfo {
}

package com.garbeza.mobicom.Model;

/**
 * A pack the user can buy. No caller reads or writes its content yet.
 */
public class CalloPackInfo {
}

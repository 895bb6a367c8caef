package com.garbeza.mobicom.Model;

/**
 * A message shown during a call. No caller reads or writes its content yet.
 */
public class Message {
}

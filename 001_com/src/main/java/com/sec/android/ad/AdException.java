/*
 * Checked exception carrying an optional error code beside its message; getErrCode returns the
 * code and toString prefixes it.
 */
package com.sec.android.ad;

public final class AdException extends Exception {
  private static final long SERIAL_VERSION_UID = 1584627320872253656L;
  private final String ERROR_NAME;

  public AdException(String errorName, String errorMsg) {
    super(errorMsg);
    ERROR_NAME = errorName;
  }

  @Override
  public String toString() {
    StringBuilder msg = new StringBuilder();
    // A null code gives the message alone, e.g. "timeout" rather than "NET: timeout".
    if (ERROR_NAME != null) {
      msg.append(ERROR_NAME)
          .append(": ");
    }
    msg.append(getMessage());
    return msg.toString();
  }
  
  public String getErrCode() {
    return ERROR_NAME;
  }

}

/*
 * Empty Serializable root type; StatusBean extends it, so its instances are Serializable.
 */
package com.solrolio.sysdk.bean.base;

import java.io.Serializable;

public class BaseBean implements Serializable {
}

package com.solrolio.sysdk.bean;

import com.solrolio.sysdk.bean.base.StatusBean;

/**
 * The register reply: only its status is read, and the new account logs in afterwards.
 */
public class RegisterBean extends StatusBean {
}

/*
 * Empty activity that adds nothing to what BaseActivity already provides.
 */
package com.lorberex.beautifultv.activity;

import com.lorberex.beautifultv.base.BaseActivity;

public class GuangXiWebviewActivity extends BaseActivity {

}

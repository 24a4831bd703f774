// Stand-in for Login with Amazon's com.amazon.identity.auth.device.workflow.WorkflowActivity, written for
// this project from its callers (AmazonLoginHelper.isLoginPresent looks it up by name only).
package com.amazon.identity.auth.device.workflow;

import android.app.Activity;

public class WorkflowActivity extends Activity {
}

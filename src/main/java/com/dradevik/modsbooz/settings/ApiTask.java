/*
 * Base for API tasks: doInBackground throws AbstractMethodError, so each concrete task overrides
 * it. The constructor passes host, progress message id and context to BaseTask.
 */
package com.dradevik.modsbooz.settings;

import android.content.Context;

import common.app.base.task.BaseTask;
import common.app.base.task.TaskHost;

public class ApiTask extends BaseTask implements Cancellable {

	public ApiTask() {
	}

	public ApiTask(TaskHost activity, int progressDialogMessageId, Context context) {
		super(activity, progressDialogMessageId, context);
	}

	@Override
	protected Object doInBackground(Object[] paramsObj) {
		throw new AbstractMethodError();
	}
}

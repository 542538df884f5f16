/*
 * Base AsyncTask whose subclasses read a string-keyed parameter map in doInBackground; callers
 * fill the map with addParam before execute.
 */
package common.app.base.task;

import android.content.Context;
import android.os.AsyncTask;

import java.util.HashMap;
import java.util.Map;

/**
 * A background task that carries named parameters to doInBackground.
 */
public abstract class BaseTask extends AsyncTask<Object, Object, Object> {

    protected Context context;
    protected final Map<String, Object> params = new HashMap<>();

    public BaseTask() {
    }

    /**
     * Only the context is kept; the host and the progress message id are accepted and ignored.
     */
    public BaseTask(TaskHost host, int progressDialogMessageId, Context context) {
        this.context = context;
    }

    public void addParam(String key, Object value) {
        // Adding the same key again replaces the earlier value.
        params.put(key, value);
    }
}

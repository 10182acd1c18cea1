/*
 * Loads the question text for activity.questionIndexFromHistory and shows it in the question view.
 * onPreExecute runs first on the UI thread: it prepares the dictionary item and creates a
 * LookupSession, which it attaches as the callback of activity.engine. doInBackground then asks
 * the dictionary to translate the word index and returns whatever the session holds, and
 * onPostExecute sets that as the question text.
 */
package tr.com.velriza.dictionaries.games;

import android.os.AsyncTask;
import android.widget.TextView;

import com.evrivo.core.EngineConfig;
import com.evrivo.core.remote.LookupSession;
import com.evrivo.wrappers.engine.JNIEngine;

import tr.com.velriza.dictionaries.R;

final class QuestionLoadTask extends AsyncTask {
	@Override
	protected final Object doInBackground(Object[] params) {

		activity.dictionary.translateWordIndex(activity.questionIndexFromHistory);
		return (remoteHelper.getResult());
	}

	@Override
	protected final void onPostExecute(Object result) {
		// The cast needs getResult to return a String; any other type throws here on the UI
		// thread.
		String s = (String) result;
		super.onPostExecute(s);
		((TextView) activity.findViewById(R.id.question)).setText(s);
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		activity.dictionary.buildItemWithOptions(null, activity.questionIndexFromHistory - 1, false, false);
		remoteHelper = new LookupSession(activity,
				activity.dictionary);
		JNIEngine jnienginewrapper = activity.engine;
		// engine is assigned in WordQuizActivity.onCreate before this task starts; if it were
		// null, the session would still be created but not attached.
		if (jnienginewrapper != null) {
			jnienginewrapper.setOutputMode(EngineConfig.outputMode - 1);
			jnienginewrapper.setCallback(remoteHelper);
		}
	}

	final WordQuizActivity activity;
	LookupSession remoteHelper;

	QuestionLoadTask(WordQuizActivity wordquizactivity) {
		activity = wordquizactivity;
	}
}

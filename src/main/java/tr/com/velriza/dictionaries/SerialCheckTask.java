/*
 * Background serial check for a ProgressActivationTask. doInBackground pauses briefly, runs
 * SerialChecker on the serial and returns either the check result or the exception thrown.
 * onPostExecute dismisses the owner's progress dialog and turns the outcome into a RestoreResult
 * with a string array for onResult. Success carries a title, a message and, when the server
 * supplied a date, that raw date as a third string.
 */
package tr.com.velriza.dictionaries;

import android.os.AsyncTask;
import android.util.Pair;

import com.evrivo.crypto.SerialCheckResult;
import com.evrivo.activation.serial.SerialChecker;
import com.evrivo.activation.serial.SerialStatus;
import com.evrivo.branding.BrandConfig;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

final class SerialCheckTask
	extends AsyncTask {

    final ProgressActivationTask owner;

    SerialCheckTask(ProgressActivationTask progressactivationtask) {
    	super();
        owner = progressactivationtask;
    }

    private Object requestSerial() {
    	Object result;
    	try {
	    	synchronized (this){
	    		// A timed wait on this object. An interrupt from cancel(true) ends it with
	    		// InterruptedException, which is returned like any other failure.
	    		wait(789L);
	    	}
	    	result = (new SerialChecker(owner.activity)).check(owner.serial);
    	} catch (Exception e) {
    		// Exceptions are returned, not thrown, so onPostExecute can choose the message from
    		// the exception.
    		result = e;
    	}
    	return result;
    }

    /**
     * Parses the date as yyyy-MM-dd and formats it as month name, day and year. The month name
     * comes from R.array.month.
     */
    private String formatDate(String date) {
		Calendar calendar = Calendar.getInstance();
    	try {
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        	Date date_tmp = df.parse(date);
			calendar.setTimeInMillis(date_tmp.getTime());
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Calendar.MONTH counts from 0, so index 0 of the month array is the first month.
		return String.format("%s %d, %d", owner.activity.getResources().getStringArray(R.array.month)[calendar.get(Calendar.MONTH)], calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.YEAR));
    }

    @Override
    protected final Object doInBackground(Object aobj[]) {
        return requestSerial();
    }

    @Override
    protected final void onPostExecute(Object result) {
    	 super.onPostExecute(result);
    	 owner.progressDialog.dismiss();
    	 if (result instanceof SerialCheckResult) {
	    	 // The error flag is checked before the status, so a failed request never counts as
	    	 // accepted.
	    	 if (((SerialCheckResult)result).isError()){
		        owner.onResult(new Pair(RestoreResult.ERROR, new String[] { owner.activity.getString(R.string.enter_serial_server_error) }));
		     }
	    	 else if (((SerialCheckResult)result).getStatus() == SerialStatus.ACCEPTED){
	    		// Without a date only two strings go out, so applySerial receives null.
	    		if (((SerialCheckResult)result).getDate() == null){
	    				owner.onResult(new Pair(RestoreResult.SUCCESS, new String[] {owner.activity.getString(R.string.congratulations) ,
	    				BrandConfig.getInstance().buildSuccessMessage(owner.activity, null, owner.items) }));
	    		}else{
	    				owner.onResult(new Pair(RestoreResult.SUCCESS, new String[] {owner.activity.getString(R.string.congratulations) ,
	    				BrandConfig.getInstance().buildSuccessMessage(owner.activity, formatDate(((SerialCheckResult)result).getDate()), owner.items), ((SerialCheckResult)result).getDate() }));
	    		}
	    	 }
	    	 else
	    		 owner.onResult(new Pair(RestoreResult.ERROR, BrandConfig.getInstance().buildErrorMessage(owner.activity, (SerialCheckResult)result) ));
    	 }
    	 else {
	    	 // Only the exception message ERROR_IO selects the no-network text. Any other
	    	 // exception, including an interrupt, shows the server error.
	    	 if("ERROR_IO".equals(((Exception)result).getMessage()))
        	 	owner.onResult(new Pair(RestoreResult.ERROR, new String[] { owner.activity.getString(R.string.enter_serial_no_network_connection) }));
	    	 else
	    		owner.onResult(new Pair(RestoreResult.ERROR, new String[] { owner.activity.getString(R.string.enter_serial_server_error) }));
    	 }
    }
}

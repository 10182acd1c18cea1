/*
 * A Runnable whose run does nothing, for calls that require one.
 */
package tr.com.velriza.dictionaries;

final class NoOpRunnable implements Runnable {
	
	@Override
	public final void run() {
		
		
	}

}

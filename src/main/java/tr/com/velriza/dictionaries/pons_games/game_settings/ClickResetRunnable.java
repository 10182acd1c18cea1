/*
 * Clears the activity's flagOne after the delay GameItemClickListener posts, so the game list
 * accepts taps again; any exception here is swallowed.
 */
package tr.com.velriza.dictionaries.pons_games.game_settings;

final class ClickResetRunnable implements Runnable
{
	final GameItemClickListener listener;
	
	ClickResetRunnable(final GameItemClickListener listener)
	{
		this.listener = listener;
	}
	
	@Override
	public final void run()
	{
		try
		{
			listener.activity.flagOne = false;
		}
		catch (Exception e)
		{
			
		}
	}
}

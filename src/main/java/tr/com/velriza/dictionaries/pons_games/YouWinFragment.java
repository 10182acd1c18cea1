/*
 * Shows the congratulations screen after a game is won. onCreateView inflates the layout, builds
 * the list of game names for this API level, picks the won game's name from the "game_number"
 * argument, hides the soft keyboard and attaches the restart listener. Text sizes are derived from
 * the screen's pixel dimensions and the current orientation. onConfigurationChanged reapplies the
 * same sizes when orientation changes and relies on rootView and both size fields, which
 * onCreateView has already set.
 */
package tr.com.velriza.dictionaries.pons_games;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import tr.com.velriza.dictionaries.R;
import tr.com.velriza.dictionaries.pons_games.alphabet_soup.AlphabetSoupFragment;
import tr.com.velriza.dictionaries.pons_games.memory.MemoryFragment;
import tr.com.velriza.dictionaries.pons_games.profitest.ProfitestFragment;
import tr.com.velriza.dictionaries.pons_games.snake.SnakeFragment;
import tr.com.velriza.dictionaries.pons_games.wordcombination.WordcombinatorFragment;

public class YouWinFragment extends Fragment {
	private View rootView;
	/**
	 * largerSize and smallerSize hold the longer and shorter screen side in pixels. Because they
	 * do not depend on orientation, text sizes stay stable after rotation.
	 */
	private int largerSize;
	private int smallerSize;
private int gameNumber;
/**
 * The games sit in the same order as gameList, so one index refers to the same game in both.
 */
Class[] gameClasses;

@Override
public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    TextView congr=(TextView)this.rootView.findViewById(R.id.congrtext);
    TextView congrheader=(TextView)this.rootView.findViewById(R.id.headercongr);
    // Portrait scales text from the longer side and landscape from the shorter side, using the
    // same divisors as onCreateView so both paths give identical sizes.
    if (newConfig.orientation==Configuration.ORIENTATION_PORTRAIT) {
    	congr.setTextSize(TypedValue.COMPLEX_UNIT_PX,this.largerSize/26);
    	congrheader.setTextSize(TypedValue.COMPLEX_UNIT_PX,this.largerSize/16);
    } else {
    	
    	congr.setTextSize(TypedValue.COMPLEX_UNIT_PX,this.smallerSize/20);
    	congrheader.setTextSize(TypedValue.COMPLEX_UNIT_PX,this.smallerSize/12);
    }
    
}

@Override
public View onCreateView(LayoutInflater inflater, ViewGroup container,
		Bundle savedInstanceState) {
	 View rootView = inflater.inflate(R.layout.win,  container, false);
	 this.rootView=rootView;
	 // On API 11 and above five games are listed; below that only three. An index therefore names
	 // a different game depending on the device, for example 1 is word combinator on newer devices
	 // and alphabet soup on older ones.
	 ArrayList<String> gameList = new ArrayList<String>();
	 if(android.os.Build.VERSION.SDK_INT >= 11){
	 gameList.add(this.getResources().getString(R.string.memory));
	 gameList.add(this.getResources().getString(R.string.word_combinator));
	 gameList.add(this.getResources().getString(R.string.snake));
	 gameList.add(this.getResources().getString(R.string.alphabet_soup));
	 gameList.add(this.getResources().getString(R.string.profi_test));
	 }
	 else{
		 gameList.add(this.getResources().getString(R.string.memory));
		 gameList.add(this.getResources().getString(R.string.alphabet_soup));
		 gameList.add(this.getResources().getString(R.string.profi_test));    
	 }
	 if (android.os.Build.VERSION.SDK_INT >= 11) {
		 gameClasses = new Class[5];
			gameClasses[0] = MemoryFragment.class;
			gameClasses[1] = WordcombinatorFragment.class;
			gameClasses[2] = SnakeFragment.class;
			gameClasses[3] = AlphabetSoupFragment.class;
			gameClasses[4] = ProfitestFragment.class;
	 }
	 else{
		 gameClasses = new Class[3];
			gameClasses[0] = MemoryFragment.class;
			gameClasses[1] = AlphabetSoupFragment.class;
			gameClasses[2] = ProfitestFragment.class;
	 }
	 // For a 1080 by 1920 screen, largerSize becomes 1920 and smallerSize becomes 1080, whichever
	 // way the device is held.
	 this.largerSize=this.getResources().getDisplayMetrics().heightPixels>this.getResources().getDisplayMetrics().widthPixels?this.getResources().getDisplayMetrics().heightPixels:this.getResources().getDisplayMetrics().widthPixels;

	   this.smallerSize=this.getResources().getDisplayMetrics().heightPixels>this.getResources().getDisplayMetrics().widthPixels?this.getResources().getDisplayMetrics().widthPixels:this.getResources().getDisplayMetrics().heightPixels;
	   // Hides a keyboard that may still be open from the game that was just played.
	   InputMethodManager mgr = (InputMethodManager) this.getActivity().getSystemService(
		        Activity.INPUT_METHOD_SERVICE);
		    mgr.hideSoftInputFromWindow(rootView.getWindowToken(), 0);
	 // The argument must be a valid index into gameList: 0 to 4 on API 11 and above, 0 to 2 below.
	 // Any other value makes gameList.get throw.
	 this.gameNumber=this.getArguments().getInt("game_number");
	 // The game's display name is placed into the localized congratulations template.
	 String text = String.format(this.getResources().getString(R.string.correct_answer),gameList.get(this.gameNumber));
	 TextView congr=(TextView)rootView.findViewById(R.id.congrtext);
	 TextView congrheader=(TextView)rootView.findViewById(R.id.headercongr);
	 congr.setText(text);
     int orientation = this.getActivity().getResources()
	           .getConfiguration().orientation;
	   // Sizes come from integer division, in pixels. With largerSize 1920, portrait gives 73 px
	   // body text and a 120 px header. With smallerSize 1080, landscape gives 54 px and 90 px.
	   if (orientation==Configuration.ORIENTATION_PORTRAIT) {
	   	congr.setTextSize(TypedValue.COMPLEX_UNIT_PX,this.largerSize/26);
	   	congrheader.setTextSize(TypedValue.COMPLEX_UNIT_PX,this.largerSize/16);
	   } else {
	   	
	   	congr.setTextSize(TypedValue.COMPLEX_UNIT_PX,this.smallerSize/20);
	   	congrheader.setTextSize(TypedValue.COMPLEX_UNIT_PX,this.smallerSize/12);
	   }
     LinearLayout restartPage=(LinearLayout)rootView.findViewById(R.id.button_restart_profi);
        // The listener keeps a reference to this fragment so it can reach the host activity when
        // the click happens.
        restartPage.setOnClickListener(new RestartClickListener(this));
	 
return rootView;
}

}

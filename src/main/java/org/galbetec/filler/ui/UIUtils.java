/*
 * Static helpers that keep two kinds of hidden settings in the default shared preferences and
 * build the game's toasts and dialogs. The field type is stored as a string and limited to [0,
 * max_number_fieldtypes) on both write and read. Each quick-help flag is a boolean whose key is
 * chosen by a QH_* index into pref_hidden_qhelp. The quick-help dialog writes the inverse of its
 * checkbox to that flag when OK is pressed, and the Fast variants read the flag to decide whether
 * to open the dialog at all. Toasts and finish or statistics dialogs take player names and bitmaps
 * from StaticGameRes.players by index.
 */
package org.galbetec.filler.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import org.galbetec.filler.R;
import org.galbetec.filler.game.ChampionShipHelper;
import org.galbetec.filler.game.Player;
import org.galbetec.filler.game.RoundData;
import org.galbetec.filler.game.RoundHelper;
import org.galbetec.filler.res.StaticGameRes;
import org.galbetec.filler.ui.adapters.PlayerCheckListAdapter;
import org.galbetec.filler.ui.adapters.StatTournamentAdapter;
import org.galbetec.filler.util.PlayerScored;

public class UIUtils {

	//Preferences
	public static final String pref_hidden_fieldtype="game_pref_hidden_last_fieldtype";
	public static final String preferences_hidden="filler_preferences_hidden";
	/**
	 * Keys are looked up by position, so this order must match the QH_* constants: QH_SGAME is 0
	 * and takes the first key, and QH_TGAME_CHMP is 6 and takes the last.
	 */
	public static final String[] pref_hidden_qhelp={"game_pref_single_game_quickhelp",
													"game_pref_tournament_ovsa_make",
													"game_pref_tournament_ovsa",
													"game_pref_tournament_ffa_make",
													"game_pref_tournament_ffa",
													"game_pref_tournament_championship_make",
													"game_pref_tournament_championship"
													};
	/**
	 * Valid field types are 0, 1 and 2; any other value is stored and read back as 0.
	 */
	public static final int max_number_fieldtypes=3;
	public static final int QH_SGAME=0;
	public static final int QH_TGAME_OVSA_MAKE=1;
	public static final int QH_TGAME_OVSA=2;
	public static final int QH_TGAME_FFA_MAKE=3;
	public static final int QH_TGAME_FFA=4;
	public static final int QH_TGAME_CHMP_MAKE=5;
	public static final int QH_TGAME_CHMP=6;
	
	
	private static final String TAG = "UIUtils_DEBUG";
	
	/**
	 * The private constructor stops the class from being instantiated; all members are static.
	 */
	private UIUtils(){}
	

	//Preferences
	public static int getFieldTypePreference(Context context){
		SharedPreferences pref=PreferenceManager.getDefaultSharedPreferences(context);
		int ret=0;
		try{
			// The value is kept as a string. A non-numeric stored value prints its stack trace and
			// leaves ret at 0, and a numeric one outside the range is reset below, so a stored "5"
			// comes back as 0.
			ret=Integer.parseInt(pref.getString(pref_hidden_fieldtype, "0"));
		}catch(NumberFormatException e){
			e.printStackTrace();
		}
		if(ret<0 || ret>=max_number_fieldtypes){
			ret=0;
		}
		return ret;
	}
	
	/**
	 * Specify fieldType [0-max_number_fieldtypes). <br/>
	 * It works synchronously.
	 */
	public static void setFieldTypePreference(Context context,int fieldType){
		SharedPreferences pref=PreferenceManager.getDefaultSharedPreferences(context);
		int tmp=0;
		if(fieldType>-1 && fieldType<max_number_fieldtypes){
			tmp=fieldType;
		}
		// A fieldType of 3 or -1 falls through and is saved as "0".
		pref.edit().putString(pref_hidden_fieldtype, tmp+"").commit();	
	}

	public static boolean getQHelPreference(Context context,int qh_type){
		SharedPreferences pref=PreferenceManager.getDefaultSharedPreferences(context);
		// Returns false when nothing has been stored yet, so a Fast call with checkPreferences
		// true shows nothing until true is written. A qh_type outside 0..6 throws
		// ArrayIndexOutOfBoundsException.
		return pref.getBoolean(pref_hidden_qhelp[qh_type], false);
	}
	
	public static void setQHelPreference(Context context,int qh_type,boolean value){
		SharedPreferences pref=PreferenceManager.getDefaultSharedPreferences(context);
		// A stored true means the Fast variants will open this quick help on their next call.
		pref.edit().putBoolean(pref_hidden_qhelp[qh_type], value).commit();		
	}
	
	
	
	/**
	 * pid is used directly as a 0-based index into StaticGameRes.players, unlike the Player
	 * overload of makeWinnerToastMessage, which subtracts one.
	 */
	public static void makePlayerInfoLockedMsg(Context context,int pid){
		LayoutInflater infl = LayoutInflater.from(context);
		View v=infl.inflate(R.layout.toast_winner_message, null);
		ImageView icon=(ImageView)v.findViewById(R.id.toast_winner_img);
		TextView message=(TextView)v.findViewById(R.id.toast_winner_message);
		
		icon.setImageResource(R.drawable.th3_info_player_lock_x80);
		// The text is the localized prefix followed by the player's name in single quotes.
		message.setText(context.getResources().getString(R.string.toast_you_must_have_more_score_than)+" '"+StaticGameRes.players[pid].getName()+"'");
		
		// A Toast built with new needs setView before show; this one reuses the winner-toast
		// layout with a lock icon.
		Toast tmsg=new Toast(context);
		tmsg.setView(v);
		tmsg.setDuration(Toast.LENGTH_SHORT);
		tmsg.show();		
	}
	
	/**
	 * duration goes straight to Toast.setDuration, so callers pass Toast.LENGTH_SHORT or
	 * Toast.LENGTH_LONG.
	 */
	public static void makeWinnerToastMessage(Context context,int duration,int winner_pid){
		final LayoutInflater infl = LayoutInflater.from(context);
		final View v=infl.inflate(R.layout.toast_winner_message, null);
		final ImageView icon=(ImageView)v.findViewById(R.id.toast_winner_img);
		final TextView message=(TextView)v.findViewById(R.id.toast_winner_message);
		
		icon.setImageBitmap(StaticGameRes.players[winner_pid].getPlayerBitmap());
		message.setText(StaticGameRes.players[winner_pid].getName()+"  "+context.getResources().getString(R.string.toast_msg_win_game));
		
		final Toast tmsg=new Toast(context);
		tmsg.setView(v);
		tmsg.setDuration(duration);
		tmsg.show();
	}
	
	public static void makeWinnerToastMessage(Context context,int duration,Player player){
		// Player ids are taken as 1-based here: a player with id 3 maps to index 2 in
		// StaticGameRes.players.
		makeWinnerToastMessage(context, duration, player.getId()-1);
	}

	
	public static void makeWinnerToastMessage(Context context,int duration,RoundData roundData){
		// A winner of 0 keeps the first player; any other value, negative ones included, picks the
		// second. For players_id {4, 7} and winner 1 the toast shows player 7.
		int winner_pid=roundData.players_id[0];

		if(roundData.winner!=0){
			winner_pid=roundData.players_id[1];
		}
		
		makeWinnerToastMessage(context, duration, winner_pid);
		
	}
	
	public static void refreshNumberOfSelectedPlayers(PlayerCheckListAdapter adapter,TextView text){
		// The denominator is max_players and is not taken from the adapter's count.
		final String data=""+adapter.getNumCheckedPlayers()+"/"+StaticGameRes.max_players;
		text.setText(data);
	}
	
	
	/**
	 * Builds the quick-help dialog from a help resource id. The help content is loaded into the
	 * QuickHelpView only after show() has been called.
	 */
	public static void createQuickHelpDialog(final Context context,
			final int iconResource,
			final int titleResource,
			final int helpResource,
			final int qh_type,
			final boolean checkPreferences){
		
		final LayoutInflater inflater=LayoutInflater.from(context);
		final View v = inflater.inflate(R.layout.layout_game_quickhelp, null);
		final CheckBox checkBox = (CheckBox)v.findViewById(R.id.quickhelp_checkbox);
		final QuickHelpView qhelp=(QuickHelpView)v.findViewById(R.id.quickhelp_webview);
		if(!checkPreferences){
			//no reason to show checkbox if it doesn't in use
			checkBox.setVisibility(View.GONE);
		}

		Dialog quickHelpDialog = new AlertDialog.Builder(context)
			.setIcon(iconResource)
	   .setTitle(titleResource)
	   .setView(v)
	   .setPositiveButton(R.string.quickhelp_okbutton_text,
	    new DialogInterface.OnClickListener() {
	     // The flag is written on every OK press, including when the checkbox is hidden; in that
	     // case its current checked state is still inverted and saved.
	     public void onClick(DialogInterface dialog, int which) {
	    	 //CheckBox is checked - do not show it again anymore
	    	setQHelPreference(context, qh_type, !checkBox.isChecked());
	       
	    	// cancel() closes the dialog; no other state changes here.
	    	dialog.cancel();
	     }
	    })
	   .create();
		quickHelpDialog.show();
		qhelp.processResourceURL(helpResource);
		
	}

	/**
	 * Same as the resource-id overload, except that the help content is named by a file name
	 * passed to processResourceURL(String).
	 */
	public static void createQuickHelpDialog(final Context context,
			final int iconResource,
			final int titleResource,
			final String helpFileName,
			final int qh_type,
			final boolean checkPreferences){
		
		final LayoutInflater inflater=LayoutInflater.from(context);
		final View v = inflater.inflate(R.layout.layout_game_quickhelp, null);
		final CheckBox checkBox = (CheckBox)v.findViewById(R.id.quickhelp_checkbox);
		final QuickHelpView qhelp=(QuickHelpView)v.findViewById(R.id.quickhelp_webview);
		if(!checkPreferences){
			//no reason to show checkbox if it doesn't in use
			checkBox.setVisibility(View.GONE);
		}

		Dialog quickHelpDialog = new AlertDialog.Builder(context)
			.setIcon(iconResource)
	   .setTitle(titleResource)
	   .setView(v)
	   .setPositiveButton(R.string.quickhelp_okbutton_text,
	    new DialogInterface.OnClickListener() {
	     public void onClick(DialogInterface dialog, int which) {
	    	 //CheckBox is checked - do not show it again anymore
	    	setQHelPreference(context, qh_type, !checkBox.isChecked());
	       
	    	dialog.cancel();
	     }
	    })
	   .create();
		quickHelpDialog.show();
		qhelp.processResourceURL(helpFileName);
		
	}
	
	public static void createQuickHelpDialogFast(final Context context,
			final int iconResource,
			final int titleResource,
			final int helpResource,
			final int qh_type,
			final boolean checkPreferences){
		// The dialog opens when preferences are ignored, or when they are checked and the stored
		// flag is true; it stays closed only when checkPreferences is true and the flag is false.
		if(!checkPreferences || getQHelPreference(context, qh_type)){
			createQuickHelpDialog(context, iconResource, titleResource, helpResource, qh_type,checkPreferences);
		}
	}

	public static void createQuickHelpDialogFast(final Context context,
			final int iconResource,
			final int titleResource,
			final String helpFileName,
			final int qh_type,
			final boolean checkPreferences){
		// The same show rule as the resource-id Fast variant, applied to the file-name overload.
		if(!checkPreferences || getQHelPreference(context, qh_type)){
			createQuickHelpDialog(context, iconResource, titleResource, helpFileName, qh_type,checkPreferences);
		}
	}
	
	
	/**
	 * Creates a Championship game finish dialog, shows win/losses for player. 
	 * 
	 * @param wpid - winner player id
	 * @param currentScores - last game, scores for player
	 * @param totalScores - all games, scores for player
	 * @see ChampionShipHelper
	 */
	public static void createTGameFinishDialog(final Context context,
			final int iconResource,
			final int titleResource,
			final int wpid,
			final ChampionShipHelper chmpHelper,
			final PlayerScored[] currentScores,
			final PlayerScored[] totalScores){
		
		// The championship helper is reduced to a win/loss pair for wpid, and then the int[]
		// overload builds the dialog.
		int[] winloss=ChampionShipHelper.getWinLostForPlayer(chmpHelper, wpid);
		createTGameFinishDialog(context, iconResource, titleResource, wpid,winloss, currentScores, totalScores);
	}
	
	public static void createTGameFinishDialog(final Context context,
			final int iconResource,
			final int titleResource,
			final int wpid,
			final RoundHelper roundHelper,
			final PlayerScored[] currentScores,
			final PlayerScored[] totalScores){
		// The same reduction through the RoundHelper overload of getWinLostForPlayer, so both
		// tournament kinds share one dialog.
		int[] winloss=ChampionShipHelper.getWinLostForPlayer(roundHelper, wpid);
		createTGameFinishDialog(context, iconResource, titleResource, wpid,winloss, currentScores, totalScores);
		
	}
	
	public static void createTGameFinishDialog(final Context context,
			final int iconResource,
			final int titleResource,
			final int wpid,
			final int[] winloss,
			final PlayerScored[] currentScores,
			final PlayerScored[] totalScores){

		
		//set custom dialog
		final LayoutInflater inflater=LayoutInflater.from(context);
		// The same layout serves every caller of the int[] overload.
		View v = inflater.inflate(R.layout.turn_game_dialog_finish_ovsa, null);
		final TextView wins = (TextView)v.findViewById(R.id.tgame_diafin_winner_wins);
		final TextView lost = (TextView)v.findViewById(R.id.tgame_diafin_winner_lost);
		final ListView stat = (ListView)v.findViewById(R.id.tgame_dialfin_list);
		
		//set win/loss
		wins.setText(""+winloss[0]);
		// winloss needs at least two entries: index 0 is shown as wins and index 1 as losses.
		lost.setText(""+winloss[1]);
		//set scroll list with statistics for each player
		stat.setAdapter(new StatTournamentAdapter(context, currentScores, totalScores));
		
		
		// The title is the localized title, a space, the winner's name and "!". wpid is a 0-based
		// index into StaticGameRes.players, and the icon wraps that player's bitmap.
		Dialog diafin = new AlertDialog.Builder(context)
		.setTitle(context.getResources().getString(titleResource)+" "+StaticGameRes.players[wpid].getName()+"!")
		.setView(v)
		.setIcon(new BitmapDrawable(StaticGameRes.players[wpid].getPlayerBitmap()))
		.setPositiveButton(R.string.dialog_diafin_okButton,new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// OK only closes the dialog; the adapter holds the score arrays it was given and
				// changes nothing.
				dialog.cancel();
			}
		})
		.create();
		
		diafin.show();		
	}
	
	
	/**
	 * Shows the same statistics as createTurnGameStatisticsDialog, but the adapter goes to
	 * AlertDialog.Builder.setAdapter instead of to a ListView in a custom layout.
	 */
	public static void createTurnGameStatisticsDialogOld(final Context context,
	final int iconTurnGameType,final PlayerScored[] turnScores,final PlayerScored[] totalScores){


		BaseAdapter listAdapter = new StatTournamentAdapter(context,turnScores,totalScores);
		
		Dialog dialog=new AlertDialog.Builder(context)
			.setTitle(R.string.title_dialog_tournament_statistics)
			.setIcon(iconTurnGameType)
	   .setAdapter(listAdapter,null)
	   .setPositiveButton(R.string.okbutton_dialog_tournament_statistics, null)
	   .create();
		
		dialog.show();
	}
	
	public static void createTurnGameStatisticsDialog(final Context context,
			final int iconTurnGameType,final PlayerScored[] turnScores,final PlayerScored[] totalScores){
		
		final LayoutInflater inflater=LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.turn_game_dialog_statistics, null);
		ListView list=(ListView)v.findViewById(R.id.list);
		
		BaseAdapter listAdapter = new StatTournamentAdapter(context,turnScores,totalScores);
		list.setAdapter(listAdapter);
		
		// With a null listener the OK button only dismisses the dialog.
		Dialog dialog=new AlertDialog.Builder(context)
			.setTitle(R.string.title_dialog_tournament_statistics)
			.setIcon(iconTurnGameType)
	   .setView(v)
	   .setPositiveButton(R.string.okbutton_dialog_tournament_statistics, null)
	   .create();
		
		dialog.show();
	}
		
	
	
}

/*
 * Loads HTML text from Android raw resources or assets, and saves and restores game data as
 * line-based text files in app-private storage: the selected players per field type, a
 * championship, and a list of rounds. Championship and round files share one layout: a state line,
 * then a properties line of colours, width, height, box size and field-type ordinal joined by "_",
 * then one line per round. Each restore method parses fields by position in exactly the order its
 * save method writes them, so each pair must change together. Most I/O and format errors are
 * caught and come back as false, null or an error HTML string.
 */
package org.galbetec.filler.util;

import android.content.Context;
import android.content.res.Resources;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.galbetec.filler.game.ChampionShipHelper;
import org.galbetec.filler.game.FieldProperties;
import org.galbetec.filler.game.Game;
import org.galbetec.filler.game.GameProperties;
import org.galbetec.filler.game.RoundData;
import org.galbetec.filler.game.RoundHelper;
import org.galbetec.filler.res.StaticGameRes;

public class IOSaveRestore {
 /**
  * Only static methods are offered; the private constructor keeps the class from being
  * instantiated.
  */
 private IOSaveRestore() {}

 private static final String TAG = "DBG_IOSaveRestore";

 /**
  * Separates the fields of one line. The two scores of a round are joined by splitter2 instead, so
  * they form a single "_" field, as in "3_7_1_40x35".
  */
 private static final String splitter = "_";
 private static final String splitter2 = "x";

 public static final String HTML_HELP = "help.html";
 public static final String HTML_QHELP_SGAME = "quick_help_sgame.html";
 public static final String HTML_QHELP_TGAME_OVSA = "quick_help_tgame_ovsa.html";
 public static final String HTML_QHELP_TGAME_OVSA_MAKE = "quick_help_tgame_ovsa_make.html";
 public static final String HTML_QHELP_TGAME_CHMP = "quick_help_tgame_chmp.html";
 public static final String HTML_QHELP_TGAME_CHMP_MAKE = "quick_help_tgame_chmp_make.html";
 public static final String HTML_QHELP_TGAME_FFA = "quick_help_tgame_ffa.html";
 public static final String HTML_QHELP_TGAME_FFA_MAKE = "quick_help_tgame_ffa_make.html";
 public static final String HTML_ABOUT_GALBETEC = "about_galbetec_html.html";
 public static final String HTML_ABOUT_FILLER = "about_filler_html.html";

 // в любом случае возвращает ресурс в виде HTML-строки…
 // если ошибка -- вернёт ошибку в виде HTML-строки
 public static String loadRawResourceToHTMLString(Resources res,int hndl) {
                        // format: html or else
                        String err_ret = "<center><h1><b>Error:</b> sorry, but resource can't be loaded...</h1></center>";
                        // The resource is taken from a single read of at most BUFF_SIZE bytes and
                        // decoded with the platform default charset, so a resource larger than
                        // 4096 bytes is cut to at most its first 4096.
                        String ret = "";

                        // Set only after the read, decode and close all succeed; any exception
                        // leaves it false, so the error HTML is returned.
                        boolean allIsAGood = false;

                        final int BUFF_SIZE = 4096;

                        try {
                                               // openRawResource throws when hndl names no
                                               // resource, and that exception also ends in the
                                               // error HTML.
                                               InputStream input = res.openRawResource( hndl );
                                    byte buffer[] = new byte[BUFF_SIZE];
                                    Arrays.fill( buffer, (byte)0 );

                                               // read returns -1 for an empty resource. The
                                               // negative length then makes the String constructor
                                               // throw, which the catch turns into the error HTML.
                                               int size = input.read( buffer, 0, BUFF_SIZE );

                                               ret = new String( buffer, 0, (size<BUFF_SIZE)?(size):(BUFF_SIZE) );

                                               input.close();

                                               allIsAGood = true;
                        } catch (Exception e) {
                                               e.printStackTrace();
                        }

                        return allIsAGood ? ret : err_ret;
 }

 /**
  * Works like loadRawResourceToHTMLString, with the same single 4096-byte read and the same error
  * HTML, but reads the named file from the app's assets. A missing or empty file yields the error
  * string.
  */
 public static String loadRawResourceToHTMLStringFromAssest(Context context, String fileName) {
                        // format: html or else
                        String err_ret = "<center><h1><b>Error:</b> sorry, but resource can't be loaded...</h1></center>";
                        String ret = "";

                        boolean allIsAGood = false;

                        final int BUFF_SIZE = 4096;

                        try {
                                               InputStream input = context.getAssets().open( fileName );
                                    byte buffer[] = new byte[BUFF_SIZE];
                                    Arrays.fill( buffer, (byte)0 );

                                               int size = input.read( buffer, 0, BUFF_SIZE );

                                               ret = new String( buffer, 0, (size<BUFF_SIZE)?(size):(BUFF_SIZE) );

                                               input.close();

                                               allIsAGood = true;
                        } catch (Exception e) {
                                               e.printStackTrace();
                        }

                        return allIsAGood ? ret : err_ret;
 }

 // сразу пишем выбранных игроков в файл fsname
 // файл перезапишется по-любому
 public static boolean saveSelectedPlayers(Context context, int players[][]) {
                        boolean ret = false;
                        String fsname = StaticGameRes.SINGLE_GAME_FSAVE_SELPLAYERS;
                        try {
                                               // MODE_PRIVATE replaces any earlier file. One
                                               // "first_second" line is written per GameFieldTypes
                                               // value in enum order, so rows {0,3} and {1,2} give
                                               // "0_3" and "1_2".
                                               OutputStreamWriter osw = new OutputStreamWriter( context.openFileOutput( fsname, Context.MODE_PRIVATE ) );
                                               
                                               // players needs at least one row per field type,
                                               // each with two entries. A shorter array raises
                                               // ArrayIndexOutOfBoundsException, which the
                                               // IndexOutOfBoundsException catch below handles, and
                                               // false is returned.
                                               for ( int i=0; i<Game.GameFieldTypes.values().length; i++ ) {
                                                              String strOut = "" + players[i][0] + splitter + players[i][1] + "\n";
                                                              osw.write( strOut );
                                               }

                                               osw.close();
                                               // Reached only after every line is written and the
                                               // writer is closed.
                                               ret = true;
                        } catch( FileNotFoundException e ) {
                                               e.printStackTrace();
                        } catch( IOException e ) {
                                               e.printStackTrace();
                        } catch( IndexOutOfBoundsException e ) {
                                               e.printStackTrace();
                        }

                        return ret;
 }

 /**
  * Reads the file written by saveSelectedPlayers into an array with one row per field type. It
  * returns null unless exactly that many lines were parsed.
  */
 public static int[][] restoreSelectedPlayers( Context context ) {
                        int ret[][] = null;

                        boolean allIsAGood = false;

                        String fsname = StaticGameRes.SINGLE_GAME_FSAVE_SELPLAYERS;
                        try {
                                               BufferedReader reader = new BufferedReader( new InputStreamReader( context.openFileInput( fsname )) );
                                               String line = null;

                                               ret = new int[Game.GameFieldTypes.values().length][2];

                                               int counter = 0;

                                               while( (line=reader.readLine())!= null ) {
                                                              // Lines beyond the number of field types are ignored
                                                              // rather than written past the end of ret.
                                                              if ( counter >= ret.length )
                                                                             break;

                                                              // A line with no "_" splits into one element, so
                                                              // parts[1] throws ArrayIndexOutOfBoundsException and
                                                              // the method returns null.
                                                              String parts[] = line.trim().split(splitter);
                                                              ret[counter][0] = Integer.parseInt( parts[0] );
                                                              ret[counter][1] = Integer.parseInt( parts[1] );

                                                              counter += 1;
                                               }

                                               reader.close();

                                               // A file with fewer lines than there are field types
                                               // leaves counter short, so null is returned. For
                                               // example, two lines when three types exist fall
                                               // short.
                                               allIsAGood = (counter==Game.GameFieldTypes.values().length);
                        } catch ( IndexOutOfBoundsException e ) {
                                               e.printStackTrace();
                        } catch ( IOException e ) {
                                               // A missing file arrives here as
                                               // FileNotFoundException, a subclass of IOException,
                                               // and also yields null.
                                               e.printStackTrace();
                        }

                        return allIsAGood?ret:null;
 }

 /**
  * Writes a state line, then a properties line, then one line per round of every RoundHelper in
  * getChampionatData order. MODE_PRIVATE overwrites any earlier file of that name.
  */
 public static boolean saveChampionship(Context context, ChampionShipHelper chmpshipHelper, String fsname) {

                        boolean ret = false;
                        GameProperties gp = chmpshipHelper.getGameProperties();

                        try {
                                               OutputStreamWriter osw = new OutputStreamWriter( context.openFileOutput( fsname, Context.MODE_PRIVATE ));
                                               // restoreChampionship keeps only the first character
                                               // of this line.
                                               String strOut = "" + chmpshipHelper.getState() + "\n";

                                               // состояние
                                               osw.write( strOut );
                                               // пропертис
                                               strOut = "" + gp.numColors + splitter + gp.fieldProp.numBoxX + splitter + gp.fieldProp.numBoxY + splitter + gp.boxSize + splitter + gp.gameFieldType.ordinal() + "\n";
                                               // The field type is stored as its ordinal, so
                                               // reordering GameFieldTypes changes what existing
                                               // files decode to. The restore side reads these five
                                               // fields back by position 0 to 4.
                                               osw.write( strOut );

                                               for ( RoundHelper roundHelper : chmpshipHelper.getChampionatData() ) {
                                                              // Rounds are written helper by helper.
                                                              // restoreChampionship regroups them by level, not by
                                                              // the helper they came from.
                                                              for ( RoundData rd : roundHelper.getRounds() ) {
                                                                             // Round fields are p0_p1_winner_level_score0xscore1.
                                                                             // For example "2_5_1_3_40x35" means players 2 and 5,
                                                                             // winner 1, level 3, and scores 40 and 35; level
                                                                             // sits at index 3 and the score pair at index 4.
                                                                             strOut = "" + rd.players_id[0] + splitter + rd.players_id[1] + splitter + rd.winner + splitter + rd.level + splitter + rd.players_scores[0] + splitter2 + rd.players_scores[1] +"\n";
                                                                             osw.write( strOut );
                                                              }
                                               }

                                               osw.close();

                                               // Reached only when every write and the close
                                               // succeed; an IOException leaves ret false.
                                               ret = true;
                        } catch( FileNotFoundException e ) {
                                               e.printStackTrace();
                        } catch( IOException e ) {
                                               e.printStackTrace();
                        }  

                        return ret;
 }

 /**
  * Rebuilds a ChampionShipHelper from a file in saveChampionship's layout. It returns null when
  * the file is missing, unreadable or rejected by any format check below.
  */
 public static ChampionShipHelper restoreChampionship(Context context, String fsname) {
                        ChampionShipHelper chmpshipHelper = null;
                        // ---------------------
                        char chmpshipState;
                        int roundNumColors;
                        int roundNumX;
                        int roundNumY;
                        int boxSize;
                        int gameType;

                        int winnerIdx;
                        int players_id[];
                        int players_scores[];

                        // проектируем хеш-таблицу по selectedLevels
                        HashMap<Integer, ArrayList<RoundData>> hashRounds = null;

                        // ---------------------

                        try {
                                               BufferedReader reader = new BufferedReader( new InputStreamReader( context.openFileInput( fsname )) );
                                               String line = null;
                                               String strProps[] = null;
                                               String strRound[] = null;

                                               // first get state of championship
                                               if ( (line=reader.readLine()) == null || line.length()<1 ) {
                                                              reader.close();
                                                              return null;
                                               }

                                               // Only the first character of the state line is
                                               // kept; the length check above guarantees that it
                                               // exists.
                                               chmpshipState = line.charAt( 0 );

                                               // get gameProperties
                                               if ( (line=reader.readLine())==null ) {
                                                              reader.close();
                                                              return null;
                                               }

                                               // parse props
                                               strProps = line.trim().split( splitter );
                                               // Fewer than five property fields means the line
                                               // does not match saveChampionship's format, so the
                                               // whole restore is abandoned.
                                               if ( strProps.length < 5 ) {
                                                              reader.close();
                                                              return null;
                                               }

                                               try {
                                                              roundNumColors = Integer.parseInt( strProps[0] );
                                                              roundNumX = Integer.parseInt( strProps[1] );
                                                              roundNumY = Integer.parseInt( strProps[2] );
                                                              boxSize = Integer.parseInt( strProps[3] );
                                                              gameType = Integer.parseInt( strProps[4] );
                                               } catch (NumberFormatException e ) {
                                    e .printStackTrace();
                                    // Each early return closes the reader itself before leaving.
                                    reader.close();
                                               return null;
                        }

                        // gameType is later used directly as values()[gameType], so it must be a
                        // valid ordinal of GameFieldTypes.
                        if ( gameType < 0 || gameType >= Game.GameFieldTypes.values().length ) {
                                    reader.close();
                                    return null;
                        }

                        // Each level key maps to a list of its rounds in file order; 50 is only
                        // the initial capacity.
                        hashRounds = new HashMap<Integer, ArrayList<RoundData>>( 50 );

                        // restore rounds of championship while not end of file
                        int counter=0;
                        int max_rounds=5000; // -- max rounds

                                    while( (line=reader.readLine()) != null && counter < max_rounds ) {
                                                  // Blank lines are skipped without becoming rounds.
                                                  if ( line.trim().length() < 1 ) continue;

                                                  strRound = line.trim().split( splitter );
                                               // A non-blank line with fewer than three fields
                                               // aborts the whole restore with null, not just that
                                               // round.
                                               if ( strRound.length < 3 ) {
                                                              reader.close();
                                                              return null;
                                               }

                                               players_id = new int[2];
                                               // -2 stays as the level whenever the level field is
                                               // missing or not a number.
                                               int level = -2;

                                               // -------------
                                               players_scores = new int[2];
                                               String scores[];
                                               // -------------

                                               try {
                                                              players_id[0] = Integer.parseInt( strRound[0] );
                                                              players_id[1] = Integer.parseInt( strRound[1] );
                                                              winnerIdx = Integer.parseInt( strRound[2] );

                                                              // Level and scores are optional: any failure here is
                                                              // logged and the round is still added. For example
                                                              // "1_4_0" gives level -2 and scores 0 and 0.
                                                              try {
                                                                             level = Integer.parseInt( strRound[3] );

                                                                             scores = strRound[4].split( splitter2 );// double splitting

                                                                             // If only the first score parses, the second stays
                                                                             // 0. For example "40x" sets 40 and 0.
                                                                             players_scores[0] = Integer.parseInt( scores[0] );
                                                                             players_scores[1] = Integer.parseInt( scores[1] );
                                                              } catch (Exception e ) {
                                                                             e.printStackTrace();
                                                              }

                                                              // инициализация списка туров для уровня
                                                              if (!hashRounds.containsKey( level )) {
                                                                             // The first round seen for a level creates that
                                                                             // level's list.
                                                                             hashRounds.put( level, new ArrayList<RoundData>() );
                                                              }

                                                              // добавили тур в хеш по уровням тура
                                                              hashRounds.get( level ).add( new RoundData( players_id, winnerIdx, Game.GameplayTypes.GAMEPLAY_TURNAMENT, level, players_scores) );
                                               } catch (NumberFormatException e ) {
                                                              // A player id or winner that does not parse aborts
                                                              // the whole restore with null.
                                                              e.printStackTrace();
                                                              reader.close();
                                                              return null;
                                               }
                                    }


                        reader.close();

                                               // заполнили roundHelper параметрами
                                               chmpshipHelper = new ChampionShipHelper( hashRounds, new GameProperties( new FieldProperties( roundNumX,roundNumY ), roundNumColors, boxSize, Game.GameFieldTypes.values()[gameType] ) );

                                               chmpshipHelper.setState( chmpshipState );

                                               // refreshChampionshipStates is called last, once
                                               // rounds, properties and state are all in place.
                                               chmpshipHelper.refreshChampionshipStates();
                       } catch ( FileNotFoundException e ) {
                                               e.printStackTrace();
                       } catch ( IOException e ) {
                                               e.printStackTrace();
                       }

                       // null after any I/O failure, otherwise the rebuilt helper.
                       return chmpshipHelper;
           }

           /**
            * Saves a RoundHelper's state, properties and rounds, overwriting fsname. It returns
            * true only when every write and the close succeed.
            */
           public static boolean saveRounds(Context context, RoundHelper roundHelper, String fsname) {
                       boolean ret = false;
                       GameProperties gp = roundHelper.getGameProperties();

                       try {
                                               OutputStreamWriter osw = new OutputStreamWriter( context.openFileOutput( fsname, Context.MODE_PRIVATE ));
                                               String strOut = "" + roundHelper.getState() + "\n";

                                               // состояние
                                               osw.write( strOut );
                                               // пропертис
                                               strOut = "" + gp.numColors + splitter + gp.fieldProp.numBoxX + splitter + gp.fieldProp.numBoxY + splitter + gp.boxSize + splitter + gp.gameFieldType.ordinal() + "\n";
                                               osw.write( strOut );

                                               // теперь идут раунды
                                               for ( RoundData rd : roundHelper.getRounds() ) {
                                                              // Round lines have no level field:
                                                              // p0_p1_winner_score0xscore1, as in "3_7_1_40x35".
                                                              // restoreRounds therefore reads the score pair from
                                                              // index 3.
                                                              strOut = "" + rd.players_id[0] + splitter + rd.players_id[1] + splitter + rd.winner + splitter + rd.players_scores[0] + splitter2 + rd.players_scores[1] +"\n";
                                                              osw.write( strOut );
                                               }

                                               osw.close();

                                               ret = true;
                       } catch( FileNotFoundException e ) {
                                               e.printStackTrace();
                       } catch( IOException e ) {
                                               e.printStackTrace();
                       }  

                       return ret;
           }

           /**
            * Returns true only when fsname exists and its first line starts with 's'. Any other
            * state character, a missing file or a read error gives false.
            */
           public static boolean checkThatNonFinishedGameExist(Context context, String fsname) {
                       boolean ret = false;

                       try {
                                               BufferedReader reader = new BufferedReader( new InputStreamReader( context.openFileInput( fsname )) );
                                               String line = null;

                                               // Only the first line, the state line, is read.
                                               line = reader.readLine();

                                               reader.close();

                                               // a missing or empty state line means no unfinished game
                                               if ( line != null && line.length() > 0 && line.charAt(0)=='s' ) ret = true;
                       } catch ( FileNotFoundException e ) {
                                    e.printStackTrace();
                        } catch ( IOException e ) {
                                    e.printStackTrace();
                        } catch( ArrayIndexOutOfBoundsException e ) {
                                               e.printStackTrace();
                        }

                        return ret;
           }

           /**
            * Rebuilds a RoundHelper from a file in saveRounds' layout, returning null for a
            * missing, unreadable or rejected file.
            */
           public static RoundHelper restoreRounds(Context context, String fsname) {
                        RoundHelper roundHelper = null;
                        // ---------------------
                        char roundState;
                        int roundNumColors;
                        int roundNumX;
                        int roundNumY;
                        int boxSize;
                        int gameType;

                        int winnerIdx;
                        int players_id[];
                        int players_scores[];
                        // ---------------------

                        ArrayList<RoundData> listRounds = null;

                        try {
                                               BufferedReader reader = new BufferedReader( new InputStreamReader( context.openFileInput( fsname )) );
                                               String line = null;
                                               String strProps[] = null;
                                               String strRound[] = null;

                                               // first get state of rounds
                                               if ( (line=reader.readLine()) == null || line.length()<1 ) {
                                                              reader.close();
                                                              return null;
                                               }

                                               // As in restoreChampionship, only the first state
                                               // character is kept. The properties line must give
                                               // five numeric fields and a valid field-type
                                               // ordinal.
                                               roundState = line.charAt( 0 );

                                               // get gameProperties
                                               if ( (line=reader.readLine())==null ) {
                                                              reader.close();
                                                              return null;
                                               }

                                               // parse props
                                               strProps = line.trim().split( splitter );
                                               if ( strProps.length < 5 ) {
                                                              reader.close();
                                                              return null;
                                               }

                                               try {
                                                              roundNumColors = Integer.parseInt( strProps[0] );
                                                              roundNumX = Integer.parseInt( strProps[1] );
                                                              roundNumY = Integer.parseInt( strProps[2] );
                                                              boxSize = Integer.parseInt( strProps[3] );
                                                              gameType = Integer.parseInt( strProps[4] );
                                               } catch (NumberFormatException e ) {
                                    e .printStackTrace();
                                    reader.close();
                                               return null;
                        }

                        if ( gameType < 0 || gameType >= Game.GameFieldTypes.values().length ) {
                                    reader.close();
                                    return null;
                        }

                        listRounds = new ArrayList<RoundData>( 50 );

                        // restore rounds while not end of file
                        int counter=0;
                        int max_rounds=5000; // -- max rounds

                                    while( (line=reader.readLine()) != null && counter < max_rounds ) {
                                                  if ( line.trim().length() < 1 ) continue;

                                                  strRound = line.trim().split( splitter );
                                               if ( strRound.length < 3 ) {
                                                              reader.close();
                                                              return null;
                                               }

                                               players_id = new int[2];
                                               // The round format carries no level, so every
                                               // restored round gets level -2.
                                               int level = -2;

                                               // -------------
                                               players_scores = new int[2];
                                               String scores[];
                                               // -------------

                                               try {
                                                              players_id[0] = Integer.parseInt( strRound[0] );
                                                              players_id[1] = Integer.parseInt( strRound[1] );
                                                              winnerIdx = Integer.parseInt( strRound[2] );

                                                              // Scores are optional: a missing or bad score field
                                                              // is logged, each score not parsed stays 0, and the
                                                              // round is still added.
                                                              try {
                                                                             scores = strRound[3].split( splitter2 );// double splitting

                                                                             players_scores[0] = Integer.parseInt( scores[0] );
                                                                             players_scores[1] = Integer.parseInt( scores[1] );
                                                              } catch (Exception e ) {
                                                                             e.printStackTrace();
                                                              }

                                                              // добавили тур в список
                                                              listRounds.add( new RoundData( players_id, winnerIdx, Game.GameplayTypes.GAMEPLAY_TURNAMENT, level, players_scores ) );
                                               } catch (NumberFormatException e ) {
                                                              e.printStackTrace();
                                                              reader.close();
                                                              return null;
                                               }
                                    }


                                               // заполнили массив раундов
                                    RoundData rounds[] = new RoundData[ listRounds.size() ];
                                    // currentRound ends as the index of the last round whose
                                    // winner is above -1, or -1 when no round has one.
                                    int currentRound = -1;
                        for ( int i=0; i<listRounds.size(); i++ ) {
                                                  rounds[i] = listRounds.get( i );

                                                  if ( listRounds.get( i ).winner > -1 )
                                                                             currentRound = i;
                                    }

                                               // заполнили roundHelper параметрами
                                               roundHelper = new RoundHelper( rounds, new GameProperties( new FieldProperties( roundNumX,roundNumY ), roundNumColors, boxSize, Game.GameFieldTypes.values()[gameType] ) );

                                               roundHelper.setState( roundState );
                                               // The helper resumes at the round after the last
                                               // decided one. Winners 1, 0, -1, -1 give
                                               // currentRound 1 and setCurrentRound(2); winners 1,
                                               // -1, 0 give 3; no winner at all gives 0.
                                               roundHelper.setCurrentRound( currentRound+1 );

                        // Closed only after the helper is built; the early returns above close the
                        // reader themselves.
                        reader.close();
                       } catch ( FileNotFoundException e ) {
                                               e.printStackTrace();
                       } catch ( IOException e ) {
                                               e.printStackTrace();
                       }

                       // null after a missing file, a read failure or a rejected format, otherwise
                       // the rebuilt helper.
                       return roundHelper;
           }

}

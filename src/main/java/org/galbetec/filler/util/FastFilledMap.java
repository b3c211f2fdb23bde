/*
 * Keeps a 5 by 5 summary of a larger nx by ny field, recording for each coarse bucket whether no
 * player, one player or several players have added points there. appendPoint scales a point into
 * its bucket and updates that bucket's marker. appendMultyPoints feeds a whole set through it, and
 * initMap resets every bucket to empty.
 */
package org.galbetec.filler.util;

import java.util.Arrays;
import java.util.HashSet;

// Coarse SIZE_FAST_MAP x SIZE_FAST_MAP map of which players occupy each region of the field
public class FastFilledMap {
            public static final String TAG = "DBG_FastFilledMap";

            /**
             * Bucket markers: -1 means empty, a player index means only that player has points
             * there, and 9 means at least two different players do. appendPoint never overwrites a
             * 9.
             */
            public static final int HAS_NONE_PLAYERS = -1;
            public static final int HAS_TWO_PLAYERS = 9;

            public static final int SIZE_FAST_MAP = 5;

            public int[][] map = null;

            private int nx = -1;
            private int ny = -1;

            public FastFilledMap(int nx, int ny) {
                        this.nx = nx;
                        this.ny = ny;

                        map = new int[SIZE_FAST_MAP][SIZE_FAST_MAP];

                        initMap();
            }

            public void initMap() {
                        if ( map!=null ) {
                                    for( int i=0; i<SIZE_FAST_MAP; i++ ) {
                                                Arrays.fill( map[i], HAS_NONE_PLAYERS );
                                    }
                        }
            }

            public void appendPoint(PairIdx point, int player_idx) {
                        // The field coordinate is scaled by SIZE_FAST_MAP relative to nx (and ny
                        // below) to pick a bucket, so the nx and ny given to the constructor must
                        // be non-zero.
                        int x = (int)Math.ceil(point.i*SIZE_FAST_MAP/nx );
                        int y = (int)Math.ceil(point.j*SIZE_FAST_MAP/ny );
                        int cval = map[x][y];

                        // Example: an empty bucket appended by player 0 becomes 0. A later point
                        // from player 1 turns it into 9, and any further points leave it at 9.
                        if ( cval < HAS_TWO_PLAYERS ) {
                                    if ( cval < 0 )
                                                map[x][y] = player_idx;
                                    else if ( cval != player_idx )
                                                map[x][y] = HAS_TWO_PLAYERS;
                                    else 
                                                map[x][y] = player_idx; // same-player move "append" point
                        }
            }

            public void appendMultyPoints(HashSet<PairIdx> points, int player_idx) {
                        for ( PairIdx point : points ) {
                                    appendPoint( point, player_idx );
                        }
            }

            public void debugPrint() {
                        for( int i=0; i<SIZE_FAST_MAP; i++ ) {
                                    String text = "";
                                    for( int j=0; j<SIZE_FAST_MAP; j++ ) {
                                                // map is read as map[j][i], so each outer pass walks
                                                // one value of the second index across all five
                                                // first-index buckets.
                                                int cval = map[j][i];
                                                if ( cval < 0 )
                                                            text+="|" + cval;
                                                else
                                                            text+="| " + cval;
                                    }
                        }
            }
}

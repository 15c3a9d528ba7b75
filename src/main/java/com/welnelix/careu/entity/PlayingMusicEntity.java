/*
 * Holds the play state in public mutable fields. The list starts empty and both indices start at
 * 0, and nothing ties the indices to the list's size.
 */
package com.welnelix.careu.entity;

import java.util.ArrayList;

public class PlayingMusicEntity {
    public ArrayList<Music> musicList = new ArrayList<>();
    public int currentPlayingPosition = 0;
    public int currentPlayingMusic = 0;
    public boolean isRecommended = false;
    public boolean isPlaying = false;
}

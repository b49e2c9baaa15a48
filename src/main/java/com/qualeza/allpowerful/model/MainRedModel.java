/*
 * Serializable holder of a sequence position, its total and a countdown, with a Timer and
 * TimerTask stored beside them.
 */
package com.qualeza.allpowerful.model;

import java.io.Serializable;
import java.util.Timer;
import java.util.TimerTask;

public class MainRedModel implements Serializable{

    public int sequenceNow;
    public int sequenceTotal;
    public int serverCountDown;

    public Timer mTimer;
    public TimerTask mTask;

}

/*
 * Pauses streaming playback when a phone call starts ringing and, once the phone returns to idle,
 * sends another command to the streaming service if this receiver did the pausing. The static
 * pausedForCall flag carries that fact between broadcasts, since each broadcast may reach a new
 * receiver instance. PlayerMainActivity.pendingCommand is set to "play_pause" alongside each
 * command sent to the service.
 */
package zenvitec.musicplayer;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;

public class CallReceiver extends BroadcastReceiver {
    Context context;
    TelephonyManager telephonyManager;
    static boolean pausedForCall;

    @Override
    @SuppressLint("UnsafeProtectedBroadcastReceiver")
    public void onReceive(Context context, Intent intent) {
        this.context = context;

        telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);

        String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
        System.out.println("Call state " + state);
        Bundle extras = intent.getExtras();
        if (extras != null) {
            System.out.println("Incomming Number :...." + extras.getString("incoming_number"));
        }

        if(state.equals(TelephonyManager.EXTRA_STATE_RINGING)){
            System.out.println("Ringing statte");
            // Only a player that is actually playing is paused, so the flag stays false when music
            // was already stopped and the idle branch then sends nothing.
            if(StreamService.mediaPlayer!=null && StreamService.mediaPlayer.isPlaying()){
                pausedForCall = true;
                PlayerMainActivity.pendingCommand = "play_pause";
                Intent i = new Intent(context, StreamService.class);
                i.putExtra("cmd",StreamService.ACTION_PAUSE);
                context.startService(i);
            }
        }else if(state.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)){
            //A call is dialing, active or on hold
        }else if(state.equals(TelephonyManager.EXTRA_STATE_IDLE)){
            //call is stopped, disconnected or missed etc
            //resume playback if it was paused for the call
            if(pausedForCall){
                System.out.println("call idel state");
                if(StreamService.mediaPlayer!=null){
                    // The command goes out only while pendingCommand still holds "play_pause"; it
                    // is the same ACTION_PAUSE command the ringing branch sent.
                    if(PlayerMainActivity.pendingCommand.equals("play_pause")) {
                        PlayerMainActivity.pendingCommand = "play_pause";
                        Intent i = new Intent(context, StreamService.class);
                        i.putExtra("cmd", StreamService.ACTION_PAUSE);
                        context.startService(i);
                    }
                }
                // Cleared even when no command was sent, so one call leads to at most one command
                // on idle.
                pausedForCall = false;
            }
        }
    }

}

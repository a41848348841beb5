/*
 * Runs a countdown for a betting window on the Dragon screen, ticking once per second and writing
 * the remaining minutes and seconds into dragon.binding. Once ten or fewer whole seconds remain,
 * each tick forces the display to 00:00 and makes every bet view unclickable. On the tick at
 * exactly ten seconds it also shows a "Bid Closed!" toast. The binding is read from dragon on each
 * callback, so it must be set before start() and stay valid while the timer runs.
 */
package com.zaltalin

import android.os.CountDownTimer
import android.widget.Toast

/**
 * The tick interval is fixed at 1000 ms, and millisInFuture sets the total length of the window.
 */
class BidCountdownTimer(
    millisInFuture: Long,
    private val dragon: Dragon
) : CountDownTimer(millisInFuture, 1000){
    override fun onTick(millisUntilFinished: Long) {

        // Integer division truncates, so 125,900 ms gives 125 s, which is 2 minutes and 5 seconds.
        val totalSeconds = millisUntilFinished/1000
        val minutes = totalSeconds/60
        val seconds = totalSeconds%60

        val binding = dragon.binding
        // The last ten seconds show 00:00 instead of the real time left, and the views are
        // disabled again on every such tick.
        if(totalSeconds <= 10){
            binding.tvMinute.setText("00")
            binding.tvSecond.setText("00")

            // Nothing in this class sets these views clickable again.
            binding.dragon.isClickable = false
            binding.tie.isClickable = false
            binding.tiger.isClickable = false
            binding.pair.isClickable = false

            binding.dragonRed.isClickable = false
            binding.dragonBlack.isClickable = false
            binding.tigerRed.isClickable = false
            binding.tigerBlack.isClickable = false

            binding.dragonA.isClickable = false
            binding.dragonK.isClickable = false
            binding.tigerA.isClickable = false
            binding.tigerK.isClickable = false

            binding.dragonEven.isClickable = false
            binding.dragonOdd.isClickable = false
            binding.tigerEven.isClickable = false
            binding.tigerOdd.isClickable = false

            binding.dragonQ.isClickable = false
            binding.dragonJ.isClickable = false
            binding.tigerQ.isClickable = false
            binding.tigerJ.isClickable = false

            binding.dragon10.isClickable = false
            binding.dragon9.isClickable = false
            binding.tiger10.isClickable = false
            binding.tiger9.isClickable = false

            binding.dragon8.isClickable = false
            binding.dragon7.isClickable = false
            binding.tiger8.isClickable = false
            binding.tiger7.isClickable = false

            binding.dragon6.isClickable = false
            binding.dragon5.isClickable = false
            binding.tiger6.isClickable = false
            binding.tiger5.isClickable = false

            binding.dragon4.isClickable = false
            binding.dragon3.isClickable = false
            binding.tiger4.isClickable = false
            binding.tiger3.isClickable = false

            binding.dragon2.isClickable = false
            binding.tiger2.isClickable = false

        }else{
            // %02d pads to two digits, so 2 minutes 5 seconds shows as "02" and "05", while 100 or
            // more minutes shows three digits.
            binding.tvMinute.setText(String.format("%02d",minutes))
            binding.tvSecond.setText(String.format("%02d",seconds))
        }

        // This branch matches only a tick whose remaining time falls between 10,000 and 10,999 ms,
        // so it runs at most once per countdown. If no tick lands in that range, no toast appears.
        if(totalSeconds == 10L){

            binding.dragon.isClickable = false
            binding.tie.isClickable = false
            binding.tiger.isClickable = false
            binding.pair.isClickable = false

            binding.dragonRed.isClickable = false
            binding.dragonBlack.isClickable = false
            binding.tigerRed.isClickable = false
            binding.tigerBlack.isClickable = false

            binding.dragonA.isClickable = false
            binding.dragonK.isClickable = false
            binding.tigerA.isClickable = false
            binding.tigerK.isClickable = false

            binding.dragonEven.isClickable = false
            binding.dragonOdd.isClickable = false
            binding.tigerEven.isClickable = false
            binding.tigerOdd.isClickable = false

            binding.dragonQ.isClickable = false
            binding.dragonJ.isClickable = false
            binding.tigerQ.isClickable = false
            binding.tigerJ.isClickable = false

            binding.dragon10.isClickable = false
            binding.dragon9.isClickable = false
            binding.tiger10.isClickable = false
            binding.tiger9.isClickable = false

            binding.dragon8.isClickable = false
            binding.dragon7.isClickable = false
            binding.tiger8.isClickable = false
            binding.tiger7.isClickable = false

            binding.dragon6.isClickable = false
            binding.dragon5.isClickable = false
            binding.tiger6.isClickable = false
            binding.tiger5.isClickable = false

            binding.dragon4.isClickable = false
            binding.dragon3.isClickable = false
            binding.tiger4.isClickable = false
            binding.tiger3.isClickable = false

            binding.dragon2.isClickable = false
            binding.tiger2.isClickable = false

            Toast.makeText(dragon.applicationContext, "Bid Closed!", Toast.LENGTH_SHORT).show()

        }
    }

    /**
     * Only the display is zeroed here, and clickability is left as the last tick set it.
     */
    override fun onFinish() {
        val binding = dragon.binding

        binding.tvMinute.setText("00")
        binding.tvSecond.setText("00")
    }

}

/*
 * Only sets the splash layout as its content; it starts no other screen itself.
 */
package com.talnenia.connect.ui.splash

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.chate.connect.R

class SplashActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
    }
}

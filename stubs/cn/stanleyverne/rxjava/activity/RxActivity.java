package cn.stanleyverne.rxjava.activity;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Stand-in for the RxJava activity base of an outside library that is not served: the app's
 * screens use it as an AppCompatActivity.
 */
public class RxActivity extends AppCompatActivity {
}

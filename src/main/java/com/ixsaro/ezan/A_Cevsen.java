package com.ixsaro.ezan;

import androidx.appcompat.app.AppCompatActivity;

/**
 * A content screen started from A_Main; its content is not part of this app yet.
 */
public class A_Cevsen extends AppCompatActivity {
}

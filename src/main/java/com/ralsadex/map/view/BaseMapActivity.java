/*
 * Empty AppCompatActivity subclass that adds no behaviour of its own.
 */
package com.ralsadex.map.view;

import androidx.appcompat.app.AppCompatActivity;

public class BaseMapActivity extends AppCompatActivity {
}

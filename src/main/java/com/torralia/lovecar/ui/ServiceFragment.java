package com.torralia.lovecar.ui;

import android.support.v4.app.Fragment;

public class ServiceFragment extends Fragment {
}

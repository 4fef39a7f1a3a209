package com.torralia.lovecar.ui;

public class AddOilWaitPayFragment{
}

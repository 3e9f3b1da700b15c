package com.telralor.tga.shared.adapters;

/**
 * Type of Home's unused view pager adapter field.
 */
public class HomeViewPagerAdapter
{
}

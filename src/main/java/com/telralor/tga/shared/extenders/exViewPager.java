package com.telralor.tga.shared.extenders;

/**
 * Type of Home's unused view pager field.
 */
public class exViewPager
{
}

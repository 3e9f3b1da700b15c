package com.telralor.tga.shared.adapters;

/**
 * Type of Home's unused gallery adapter field.
 */
public class clsHomeCarouselAdapter
{
}

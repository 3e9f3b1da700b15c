package ie.velvozo.southholland.activities;

import com.telralor.tga.shared.extenders.exActivity;

/**
 * The town's events screen (clsShared.EventsClass); nothing opens it yet.
 */
public class Events extends exActivity
{
}

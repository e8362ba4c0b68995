package com.rennelio.tvandradio.model;

/**
 * A podcast of the Explore tab: a name, the tag of its stations and an image, as an ExploreChannel.
 */
public class Podcast extends ExploreChannel {
}

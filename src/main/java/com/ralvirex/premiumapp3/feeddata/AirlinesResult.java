package com.ralvirex.premiumapp3.feeddata;

import e.f.d.z.b;

import java.util.List;

public class AirlinesResult extends BaseResult
{
    @b("Content")
    public List<FlightAirline> airlines;
}

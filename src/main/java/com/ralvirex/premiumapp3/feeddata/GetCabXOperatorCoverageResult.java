package com.ralvirex.premiumapp3.feeddata;

import e.f.d.z.b;

import java.util.List;

public class GetCabXOperatorCoverageResult extends BaseResult {
   @b(value = "Content")
   public List<CabXCoverageElement> content;
}

package com.ralvirex.premiumapp3.feeddata;

import e.f.d.z.b;

import java.util.ArrayList;

public class GetPaymentMethodsResult extends BaseResult {
   @b(value = "Content")
   public ArrayList<GetPaymentMethodsContent> content;
}

/*
 * Holds three subscription slots, month, year and member. Each slot is a SkuBean carrying an id, a
 * title, price strings, two separate flags and the billing library's SkuDetails. Getters and
 * setters replace slots or bean fields independently.
 */
package com.bp.model;

import com.android.billingclient.api.SkuDetails;

public class BillingModel {

   private SkuBean month;
   private SkuBean year;
   private SkuBean member;

   public BillingModel(SkuBean month, SkuBean year, SkuBean member) {
      this.month = month;
      this.year = year;
      this.member = member;
   }

   public SkuBean getMember() {
      return member;
   }

   public SkuBean getMonth() {
      return month;
   }

   public SkuBean getYear() {
      return year;
   }

   public void setMember(SkuBean member) {
      this.member = member;
   }

   public void setMonth(SkuBean month) {
      this.month = month;
   }

   public void setYear(SkuBean year) {
      this.year = year;
   }

   @Override
   public String toString() {
      // Prints each slot through SkuBean.toString(), and shows "null" for an empty slot.
      return "BillingModel{" +
              "month=" + month +
              ", year=" + year +
              ", member=" + member +
              '}';
   }

   /**
    * Only id and title are set at construction; price, discount price, both flags and SkuDetails
    * stay null or false until their setters run.
    */
   public static class SkuBean {
      private String id;
      private String title;
      /**
       * Separate from the activity field below: isIsActivity() and setIsActivity() use this one.
       */
      private boolean isActivity;
      private String price;
      private String discountPrice;
      /**
       * Read by isActivity() and written by setActivity(); nothing here keeps it in step with
       * isActivity.
       */
      private boolean activity;
      /**
       * Product details from the billing client, kept alongside the display strings.
       */
      private SkuDetails skuDetails;

      public SkuBean(String id, String title) {
         this.id = id;
         this.title = title;
      }

      public String getDiscountPrice() {
         return discountPrice;
      }

      public String getId() {
         return id;
      }

      public String getPrice() {
         return price;
      }

      public SkuDetails getSkuDetails() {
         return skuDetails;
      }

      public String getTitle() {
         return title;
      }

      public boolean isActivity() {
         return activity;
      }

      public boolean isIsActivity() {
         return isActivity;
      }

      public void setActivity(boolean activity) {
         this.activity = activity;
      }

      public void setDiscountPrice(String discountPrice) {
         this.discountPrice = discountPrice;
      }

      public void setId(String id) {
         this.id = id;
      }

      public void setIsActivity(boolean isActivity) {
         this.isActivity = isActivity;
      }

      public void setPrice(String price) {
         this.price = price;
      }

      public void setSkuDetails(SkuDetails skuDetails) {
         this.skuDetails = skuDetails;
      }

      public void setTitle(String title) {
         this.title = title;
      }

      @Override
      public String toString() {
         return "SkuBean{" +
                 "id='" + id + '\'' +
                 ", title='" + title + '\'' +
                 ", isActivity=" + isActivity +
                 ", price='" + price + '\'' +
                 ", discountPrice='" + discountPrice + '\'' +
                 ", activity=" + activity +
                 ", skuDetails=" + skuDetails +
                 '}';
      }
   }
}

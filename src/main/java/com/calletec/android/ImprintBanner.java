/*
 * Plain serializable record for one banner: an id, name, imprint index, image URL, size, web link
 * and listing id, each with an unvalidated getter and setter. Width and height start as NaN, so a
 * size that was never set differs from an explicit zero; the field constructor overwrites both.
 * ImprintBannerList copies these fields into and out of a Parcel.
 */
package com.calletec.android;

import java.io.Serializable;

	public class ImprintBanner implements Serializable
	{
		private String _name;
		private int _bannerID;
		private int _imprint_index;
		/**
		 * NaN never equals itself, so callers must test an unset size with Double.isNaN rather
		 * than ==.
		 */
		private double _width = Double.NaN;
		private double _height = Double.NaN;
		private String _image_url;
		private String _web_link;
		private String _listingid;
		
		public ImprintBanner()
		{
		}

		/**
		 * Parameter order differs from field order: imageUrl comes before width and height, and
		 * weblink before listingid.
		 */
		public ImprintBanner(int bannerID,String name,int imprintindex, String imageUrl, double  width,double height,String weblink,String listingid)
		{
			_bannerID = bannerID;
			_name = name;
			_imprint_index = imprintindex;
			_width = width;
			_height = height;
			_image_url = imageUrl;
			_web_link = weblink;
			_listingid = listingid;
		}

		public String getName()
		{
			return _name;
		}

		public void setName(String name)
		{
			_name = name;
		}
		
		public String getListingid()
		{
			return _listingid;
		}

		public void setListingid(String listingid)
		{
			_listingid = listingid;
		}
		
		public void setImprintIndex(int imprintindex)
		{
			_imprint_index = imprintindex;
		}

		public int getImprintIndex()
		{
			return _imprint_index;
		}

		public String getImageUrl()
		{
			return _image_url;
		}

		public void setImageUrl(String imageurl)
		{
			_image_url = imageurl;
		}

		public double getWidth()
		{
			return _width;
		}

		public void setWidth(double  width)
		{
			_width = width;
		}

		public double getHeight()
		{
			return _height;
		}

		public void setHeight(double  height)
		{
			_height = height;
		}
			
		public void setWebLink(String weblink)
		{
			_web_link = weblink;
		}
		
		public String getWebLink()
		{
			return _web_link ;
		}
		
		public int getBannerID()
		{
			return _bannerID;
		}

		public void setBannerID(int bannerID)
		{
			_bannerID = bannerID;
		}

	}

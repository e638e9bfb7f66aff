/*
 * Holds a mutable image placement as seven floats: an offset to the top-left corner, a scale
 * factor, a center point and a second x/y pair, each with a getter and setter. The default
 * constructor starts from offset 0, scale 1 and center 0, and set overwrites every field from
 * another instance in place.
 */
package com.calletec.android;

	public class ImageMatrix
	{	
	    private float _x;				// X offset to top left corner
	    private float _y;				// Y offset to top left corner
	    private float _scale;			// Amount to scale image
		private float center_x;
		private float center_y;

		/**
		 * Neither constructor assigns this pair, so it starts at the Java default 0.0f until
		 * setDoubleX or setDoubleY is called or set copies it.
		 */
		private float double_x;
		private float double_y;
		
		// Constructor
		public ImageMatrix()
		{
	        _x = 0.0f;
	        _y = 0.0f;
	        _scale = 1.0f;
	    	center_x = 0.0f;
	    	center_y = 0.0f;
	    }

		// Constructor 
		public ImageMatrix(float x, float y, float scale)
		{
	        // The center and double pair are not assigned here and keep their default 0.0f.
	        _x = x;
	        _y = y;
	        _scale = scale;
	    }

		
		public float getScale()
		{
			return _scale;
		}

		public void setScale(float scale)
		{
			_scale = scale;
		}

		public float getX()
		{
			return _x;
		}

		public void setX(float x)
		{
			_x = x;
		}

		public float getY()
		{
			return _y;
		}

		public void setY(float y)
		{
			_y = y;
		}

		public float getCenterX()
		{
			return center_x;
		}

		public void setCenterX(float x)
		{
			center_x = x;
		}
		
		public float getCenterY()
		{
			return center_y;
		}

		public void setCenterY(float y)
		{
			center_y = y;
		}
		
		public float getDoubleX()
		{
			return double_x;
		}

		public void setDoubleX(float o)
		{
			double_x = o;
		}
		
		public float getDoubleY()
		{
			return double_y;
		}

		public void setDoubleY(float o)
		{
			double_y = o;
		}
		
		public void set(ImageMatrix im)
		{
			// Copies all seven fields, so im must be non-null; afterwards this object shares no
			// references with im, since every field is a primitive.
			_x = im._x;
			_y = im._y;
			_scale = im._scale;
	    	center_x = im.center_x;
	    	center_y = im.center_y;
	    	double_x = im.double_x;
	    	double_y = im.double_y;
	    }	
	} // End of class ImageMatrix

package oracle.repos.tools.cws.icon;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.net.URL;

import javax.imageio.ImageIO;
import javax.swing.GrayFilter;

/**
 * Loads icons by name from the class path: the image for name "merge" is
 * oracle/repos/tools/cws/icon/images/merge.gif (or merge.png), under src/main/resources.
 */
public class CWIcon
{
   /**
    * @return the image, or null when the name is null or no image has that name
    */
   public static Image gimmage( String name )
   {
      return gimmage( new CWIconSpec( name ) );
   }

   /**
    * @return the image in the spec's size (0: 16 pixels, 1: 32 pixels), greyed if asked for, or
    *         null when no image has the spec's name
    */
   public static Image gimmage( CWIconSpec spec )
   {
      Image image = load( spec.getName() );
      if ( image == null )
         return null;
      // Any size other than 1 means small, so size 2 gives 16 pixels.
      int size = spec.getSize() == 1 ? 32 : 16;
      // Only images not already square at the target size are scaled. A 32-pixel image asked for
      // as small comes back 16 by 16.
      if ( image.getWidth( null ) != size || image.getHeight( null ) != size )
         image = image.getScaledInstance( size, size, Image.SCALE_SMOOTH );
      return spec.isGreyed() ? GrayFilter.createDisabledImage( image ) : image;
   }

   /**
    * Icons of repository element types; they come from the same place as the others.
    */
   public static Image gimmageRep( String name )
   {
      return gimmage( name );
   }

   public static Image gimmageRep( CWIconSpec spec )
   {
      return gimmage( spec );
   }

   private static BufferedImage load( String name )
   {
      if ( name == null )
         return null;
      // GIF is tried before PNG, so merge.gif wins over merge.png.
      for ( String ext : new String[] { ".gif", ".png" } )
      {
         URL url = CWIcon.class.getResource( "images/" + name + ext );
         if ( url != null )
         {
            try
            {
               return ImageIO.read( url );
            }
            catch ( IOException e )
            {
               // A file that is found but cannot be read gives null, without trying the other
               // extension.
               return null;
            }
         }
      }
      return null;
   }
}

/*
 * A block whose state holds an integer LEVEL, which getLightValue returns as its light output. On
 * each scheduled tick it searches for an EntityPicture whose ownsLight accepts this block's
 * coordinates. If none claims it, the block gets rid of itself so it does not outlive its picture.
 */
package com.quavoro.minepapers.block;

import com.quavoro.minepapers.picture.EntityPicture;

import java.util.List;
import java.util.Random;

import net.minecraft.block.Block;
import net.minecraft.block.material.MapColor;
import net.minecraft.block.material.MaterialTransparent;
import net.minecraft.block.properties.IProperty;
import net.minecraft.block.properties.PropertyInteger;
import net.minecraft.block.state.BlockStateContainer;
import net.minecraft.block.state.IBlockState;
import net.minecraft.util.EnumBlockRenderType;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.IBlockAccess;
import net.minecraft.world.World;

public class BlockPictureLight extends Block {
  /**
   * LEVEL spans 0 to 15 inclusive, so it fits in the four bits the meta mapping below uses.
   */
  public static final PropertyInteger LEVEL = PropertyInteger.func_177719_a( "level", 0, 15 );

  public BlockPictureLight() {
    super( new MaterialTransparent( MapColor.field_151660_b ) {
      {
        func_76231_i();
      }
    } );
    func_149663_c( "minepapers.picture_light" );
    func_149675_a( true );
    func_180632_j( field_176227_L.func_177621_b()
            .func_177226_a( LEVEL, 15 ) );
  }

  protected BlockStateContainer func_180661_e() {
    return new BlockStateContainer( this, new IProperty[] {
            LEVEL
    } );
  }

  @Override
  public IBlockState func_176203_a( int meta ) {
    // Masking with 15 keeps only the low four bits, so out-of-range meta such as 18 maps to level
    // 2 instead of leaving LEVEL's range.
    return func_176223_P().func_177226_a( LEVEL, meta & 15 );
  }

  public int func_176201_c( IBlockState state ) {
    // This is the inverse of the meta mapping: since LEVEL stays within 0–15, a level round-trips
    // unchanged.
    return state.func_177229_b( LEVEL );
  }

  public int getLightValue( IBlockState state, IBlockAccess access, BlockPos pos ) {
    // The emitted light equals the stored level, so the default state set in the constructor gives
    // 15.
    return state.func_177229_b( LEVEL );
  }

  /**
   * The first picture that claims this block's x, y, z ends the check early; the final call runs
   * only when no nearby picture matches.
   */
  public void func_180650_b( World worldIn, BlockPos pos, IBlockState state, Random rand ) {
    // verify we actually have an associated entity
    for( EntityPicture p : (List<EntityPicture>) (List) worldIn.func_72872_a( EntityPicture.class, new AxisAlignedBB( pos ).func_186662_g( 50.0 ) ) )
      if( p.ownsLight( pos.func_177958_n(), pos.func_177956_o(), pos.func_177952_p() ) )
        return;
    // no associated entity, this block is no longer needed
    worldIn.func_175698_g( pos );
  }

  public int func_149745_a( Random rand ) {
    return 0;
  }

  public AxisAlignedBB func_180646_a( IBlockState state, IBlockAccess world, BlockPos pos ) {
    return field_185506_k; // no collision box
  }

  public boolean func_176209_a( IBlockState state, boolean allowHidden ) {
    return false;
  }

  public boolean func_149662_c( IBlockState state ) {
    return false;
  }

  public boolean func_149686_d( IBlockState state ) {
    return false;
  }

  public EnumBlockRenderType func_149645_b( IBlockState state ) {
    // With the INVISIBLE render type, no model is drawn for this block.
    return EnumBlockRenderType.INVISIBLE;
  }
}

/*
 * Builds the views for a memory-card grid, or for the tiles of the start screen, depending on the
 * mode passed to the constructor. The constructor joins the four category tables of small images,
 * large images, sounds, voices and names. It shuffles each joined table with one shared random
 * permutation, so a given index still points at the same animal in every table. It then keeps the
 * first half of the card count, duplicates it and reshuffles every table with a second shared
 * permutation to lay out the pairs. getView inflates one view per position: a face-down card with
 * hidden text in level mode, or a colored tile from fixed four-entry tables in start mode. The
 * card count, both permutations and the sound and voice tables are static, so each new adapter
 * replaces them for every instance and for every reader of mSoundAnimal and mVoiceAnimal; the
 * constructor also reads static sizes from StartActivity and Level, which must already be set.
 */
package alvetia.memoryanimalforkids;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Arrays;
import java.util.Random;

/*
* Questa classe definisce gli elementi che fanno la griglia. Le immagini, i suoni e i testi di tutte le categorie
* vengono mescolati, se ne prende la metà del numero di carte, la si duplica e si rimescola per formare le coppie.
*/

public class CardAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Large image ids per card position, aligned index by index with mThumbIds, mSoundAnimal,
	 * mVoiceAnimal and mTextIds because all five go through the same two permutations.
	 */
	public Integer[] bigImageIds;
	public Integer[] mThumbIds;
	/**
	 * Card back shown for every level position; getView indexes it by position, so a level grid
	 * can show at most its 19 entries.
	 */
	public Integer[] mBackIds= new Integer[] {
			 R.drawable.back_card2, R.drawable.back_card2, R.drawable.back_card2, R.drawable.back_card2,
			 R.drawable.back_card2, R.drawable.back_card2, R.drawable.back_card2, R.drawable.back_card2, R.drawable.back_card2,
			 R.drawable.back_card2, R.drawable.back_card2, R.drawable.back_card2, R.drawable.back_card2, R.drawable.back_card2,
			 R.drawable.back_card2, R.drawable.back_card2, R.drawable.back_card2, R.drawable.back_card2, R.drawable.back_card2
	};
	/**
	 * Separate generators fill indexInitial (the category shuffle) and indexFinal (the pair
	 * layout).
	 */
	private final Random rnd;
	private final Random rndFinal;
	private int[] mCardColor;
	private static int[] index;
	/**
	 * Shared swap indices; entry i lies in [0, i], and every array shuffled with it must be no
	 * longer than it, because shuffleArray reads indici[i] for each index of the array.
	 */
	private static int[] indexInitial;
	private static int [] indexFinal;
	// immagini grandi
	Integer[] mImageIdCucc={
			R.drawable.cucciolo_gatto2,R.drawable.cucciolo_cane,R.drawable.cucciolo_anatra,
			R.drawable.cucciolo_tigre2,R.drawable.cucciolo_agnello,R.drawable.cucciolo_leone,
			R.drawable.cucciolo_lupo,R.drawable.pulcino,R.drawable.cucciolo_elefante,
			R.drawable.cucciolo_orsi2,R.drawable.capretta,R.drawable.papera,
			R.drawable.cucciolo_coccodrillo
	};
	
	Integer[] mImageIdDom={
			R.drawable.gatto,R.drawable.cane, R.drawable.canarino,
			R.drawable.coniglio,R.drawable.porcellino, R.drawable.pesce
	};
	
	Integer[] mImageIdFat={
			R.drawable.pecor,R.drawable.gallina,R.drawable.gallo,R.drawable.oca,
			R.drawable.maiale, R.drawable.mucca, R.drawable.cavallo2,R.drawable.anatra,
			R.drawable.asino,R.drawable.topino, R.drawable.rana,R.drawable.squirrel,
			R.drawable.pavone
	};
	
	static Integer[] mImageIdSel={
			R.drawable.leone,R.drawable.lupo,R.drawable.tigre,R.drawable.orso,R.drawable.iena,R.drawable.ghepardo,
			R.drawable.scimmia,R.drawable.elefante,R.drawable.koala,R.drawable.giraffe,R.drawable.kangaroo,
			R.drawable.ostrich,R.drawable.rattlesnake,R.drawable.rhino, R.drawable.zebra,R.drawable.pantera_nera,
			R.drawable.coccodrillo,R.drawable.ippopotamo
		};
	
    Integer[] low_mImageIdCucc={
			R.drawable.low_cucciolo_gatto2,R.drawable.low_cucciolo_cane,R.drawable.low_cucciolo_anatra,
			R.drawable.low_cucciolo_tigre2,R.drawable.low_cucciolo_agnello,R.drawable.low_cucciolo_leone,
			R.drawable.low_cucciolo_lupo,R.drawable.low_pulcino,R.drawable.low_cucciolo_elefante,
			R.drawable.low_cucciolo_orsi2,R.drawable.low_capretta,R.drawable.low_papera,
			R.drawable.low_cucciolo_coccodrillo
	};
	
	Integer[] low_mImageIdDom={
			R.drawable.low_gatto,R.drawable.low_cane, R.drawable.low_canarino,
			R.drawable.low_coniglio,R.drawable.low_porcellino, R.drawable.low_pesce
	};
	
	Integer[] low_mImageIdFat={
			R.drawable.low_pecor,R.drawable.low_gallina,R.drawable.low_gallo,R.drawable.low_oca,
			R.drawable.low_maiale, R.drawable.low_mucca, R.drawable.low_cavallo2,R.drawable.low_anatra,
			R.drawable.low_asino,R.drawable.low_topino, R.drawable.low_rana, R.drawable.low_squirrel,
			R.drawable.low_pavone
	};
	
	static Integer[] low_mImageIdSel={
			R.drawable.low_leone,R.drawable.low_lupo,R.drawable.low_tigre,R.drawable.low_orso,R.drawable.low_iena,R.drawable.low_ghepardo,
			R.drawable.low_scimmia,R.drawable.low_elefante,R.drawable.low_koala,R.drawable.low_giraffe,R.drawable.low_kangaroo,
			R.drawable.low_ostrich,R.drawable.low_rattlesnake,R.drawable.low_rhino, R.drawable.low_zebra,R.drawable.low_pantera_nera,
			R.drawable.low_coccodrillo,R.drawable.low_ippopotamo
	};
	
	Integer[] mSoundCucc={
			R.raw.babyanimal_cucciolo_gatto, R.raw.babyanimal_cucciolo_cane, R.raw.babyanimal_cucciolo_anatra, R.raw.babyanimal_cucciolo_tigre, R.raw.babyanimal_cucciolo_pecora, R.raw.babyanimal_cucciolo_leone,
			R.raw.babyanimal_cucciolo_lupo, R.raw.babyanimal_pulcino, R.raw.babyanimal_cucciolo_elefante, R.raw.babyanimal_cucciolo_orso, R.raw.babyanimal_capretta, R.raw.babyanimal_papera, 
			R.raw.babyanimal_cucciolo_coccodrillo
	};
	
	Integer[] mVoiceSoundCucc={
			R.raw.voice_babyanimal_cucciolo_gatto,R.raw.voice_babyanimal_cucciolo_cane,R.raw.voice_babyanimal_cucciolo_anatra,
			R.raw.voice_babyanimal_cucciolo_tigre, R.raw.voice_babyanimal_cucciolo_pecora, R.raw.voice_babyanimal_cucciolo_leone,
			R.raw.voice_babyanimal_cucciolo_lupo, R.raw.voice_babyanimal_pulcino, R.raw.voice_babyanimal_cucciolo_elefante,
			R.raw.voice_babyanimal_cucciolo_orso, R.raw.voice_babyanimal_capretta, R.raw.voice_babyanimal_papera, 
			R.raw.voice_babyanimal_coccodrillo
	};
	
	Integer[] mSoundDom={
			R.raw.babyanimal_gatto, R.raw.babyanimal_cane, R.raw.babyanimal_canarino, R.raw.babyanimal_coniglio, R.raw.babyanimal_maialino, R.raw.babyanimal_pesce
	};
	
	Integer[] mVoiceSoundDom={
			R.raw.voice_babyanimal_gatto, R.raw.voice_babyanimal_cane, R.raw.voice_babyanimal_canarino, 
			R.raw.voice_babyanimal_coniglio, R.raw.voice_babyanimal_maialino, R.raw.voice_babyanimal_pesce
	};
	
	Integer[] mSoundFat={
			R.raw.babyanimal_pecora, R.raw.babyanimal_gallina, R.raw.babyanimal_gallo, R.raw.babyanimal_oca, R.raw.babyanimal_maiale,
			R.raw.babyanimal_mucca, R.raw.babyanimal_cavallo, R.raw.babyanimal_anatra, R.raw.babyanimal_asino, R.raw.babyanimal_topino, 
			R.raw.babyanimal_rana, R.raw.babyanimal_scoiattolo, R.raw.babyanimal_pavone
	};
	
	Integer[] mVoiceSoundFat={
			R.raw.voice_babyanimal_pecora, R.raw.voice_babyanimal_gallina,  R.raw.voice_babyanimal_gallo, 
			R.raw.voice_babyanimal_oca, R.raw.voice_babyanimal_maiale, R.raw.voice_babyanimal_mucca, 
			R.raw.voice_babyanimal_cavallo, R.raw.voice_babyanimal_anatra, R.raw.voice_babyanimal_asino,
			R.raw.voice_babyanimal_topino, R.raw.voice_babyanimal_rana, R.raw.voice_babyanimal_scoiattolo, 
			R.raw.voice_babyanimal_pavone
	};
	
	static Integer[] mSoundSel={
			R.raw.babyanimal_leone, R.raw.babyanimal_lupo, R.raw.babyanimal_tigre, R.raw.babyanimal_orso, 
			R.raw.babyanimal_iene, R.raw.babyanimal_ghepardo, R.raw.babyanimal_scimmia, R.raw.babyanimal_elefante, R.raw.babyanimal_koala,
			R.raw.babyanimal_giraffa, R.raw.babyanimal_canguro, R.raw.babyanimal_struzzo, R.raw.babyanimal_serpente,  R.raw.babyanimal_rinoceronte,
			R.raw.babyanimal_zebra, R.raw.babyanimal_pantera_nera, R.raw.babyanimal_coccodrillo, R.raw.babyanimal_ippopotamo
	};
	
	static Integer[] mVoiceSoundSel={
			R.raw.voice_babyanimal_leone, R.raw.voice_babyanimal_lupo, R.raw.voice_babyanimal_tigre,
			R.raw.voice_babyanimal_orso, R.raw.voice_babyanimal_iene, R.raw.voice_babyanimal_ghepardo,
			R.raw.voice_babyanimal_scimmia, R.raw.voice_babyanimal_elefante, R.raw.voice_babyanimal_koala,
			R.raw.voice_babyanimal_giraffa, R.raw.voice_babyanimal_canguro, R.raw.voice_babyanimal_struzzo,
			R.raw.voice_babyanimal_serpente, R.raw.voice_babyanimal_rinoceronte, R.raw.voice_babyanimal_zebra,
			R.raw.voice_babyanimal_pantera_nera, R.raw.voice_babyanimal_coccodrillo, R.raw.voice_babyanimal_ippopotamo
	};
	
	/**
	 * Static, so the most recently constructed adapter decides what every reader of these fields
	 * plays.
	 */
	public static Integer[] mSoundAnimal;
	public static Integer[] mVoiceAnimal;
	
	private ImageView imageViewR;
	
	private static final int CUCCIOLI=1;
	private static final int DOMESTICI=2;
	private static final int FATTORIA=3;
	
	public String[] mTextIds;
	public String[] mTextMain;
	
	/**
	 * Only Consts.STARTACTIVITY selects the start-screen layout; any other value takes the level
	 * path.
	 */
	private int mfromActivity;
	
	private LayoutInflater layoutInflater;
	
	/**
	 * Placeholder sizes; the constructor always replaces imageWidth and imageHeight.
	 */
	private int imageWidth=10;
	private int imageHeight=10;
	private int imageWidthInside=0;
	private int winnerCardHeight=10;
	private int winnerCardWidth=10;
	/**
	 * Start-screen tile image per position, read together with mCardColor and mTextMain, so the
	 * start grid may hold at most four tiles.
	 */
	public Integer[] mMainBackImage_low={
			R.drawable.low_easy_card, R.drawable.low_medium_card, R.drawable.low_hard_card, R.drawable.rating_good_setting
	};
	
	
	/**
	 * Static card count that getCount returns and that sizes indexFinal and every pair table.
	 */
	private static int MAXCARDNUMBER;
	
	public CardAdapter(Context mContext,int NUMBEROFCARD,int mfromActivity) {
		this.mContext=mContext;
		this.mfromActivity=mfromActivity;
		rnd = new Random(); // serviranno per fare le seguenze random
		rndFinal=new Random();
		layoutInflater=LayoutInflater.from(mContext); //return the layout inflater from the activity
		// Start tiles are twice the measured width and half the doubled height; each of the two
		// inner images gets a quarter of the doubled width. For example, width 150 and height 400
		// give a tile of 300 by 200 with images 75 wide.
		if(mfromActivity==Consts.STARTACTIVITY) {
			imageWidth=StartActivity.finalWidth*2;
			imageHeight=(StartActivity.finalHeight*2)/4;
			imageWidthInside=(StartActivity.finalWidth*2)/4;
		}
		else {
			imageWidth=Level.finalWidth;
			imageHeight=Level.finalHeight;
		}
		winnerCardWidth=Level.winnerCardWidth;
		winnerCardHeight=Level.winnerCardHeight;
		
		mTextMain=mContext.getResources().getStringArray(R.array.start_screen);
		
		String cuccioli[]=mContext.getResources().getStringArray(R.array.cuccioli);
		String domestici[]=mContext.getResources().getStringArray(R.array.domestici);
		String fattoria[]=mContext.getResources().getStringArray(R.array.fattoria);
		String selvaggi[]=mContext.getResources().getStringArray(R.array.selvaggi);
		
		// Must be set before indexFinal and the pair tables are built, because both read it.
		MAXCARDNUMBER=NUMBEROFCARD;
		
		// concatString and concat return new arrays, so the in-place shuffles below never reorder
		// the category fields themselves.
		String mTextIdsNotShuffle[]=concatString(cuccioli,domestici);
		mTextIdsNotShuffle=concatString(mTextIdsNotShuffle,fattoria);
		mTextIdsNotShuffle=concatString(mTextIdsNotShuffle,selvaggi);
		Integer mSoundAll[]=concat(mSoundCucc,mSoundDom);
		mSoundAll=concat(mSoundAll,mSoundFat);
		mSoundAll=concat(mSoundAll,mSoundSel);
		Integer mVoiceSoundAll[]=concat(mVoiceSoundCucc,mVoiceSoundDom);
		mVoiceSoundAll=concat(mVoiceSoundAll,mVoiceSoundFat);
		mVoiceSoundAll=concat(mVoiceSoundAll,mVoiceSoundSel);
		Integer low_mImageIdAll[]=concat(low_mImageIdCucc,low_mImageIdDom);
		low_mImageIdAll=concat(low_mImageIdAll,low_mImageIdFat);
		low_mImageIdAll=concat(low_mImageIdAll,low_mImageIdSel);
		Integer mImageIdAll[]=concat(mImageIdCucc,mImageIdDom);
		mImageIdAll=concat(mImageIdAll,mImageIdFat);
		mImageIdAll=concat(mImageIdAll,mImageIdSel);
		
		// Sized from the joined sound table (13+6+13+18 = 50), so the joined image, voice and name
		// tables must be no longer than that.
		indexInitial=new int[mSoundAll.length];
		
		indexFinal=new int[MAXCARDNUMBER];
		// indici casuali per il mescolamento: per ogni posizione i un indice tra 0 e i, dall'ultimo al primo
		for (int i=mSoundAll.length-1; i>=0; i--){
			indexInitial[i]=rnd.nextInt(i+1);
		}
		for (int i=MAXCARDNUMBER-1; i>=0; i--){
			indexFinal[i]=rndFinal.nextInt(i+1);
		}
		
		// All five calls reuse the same indexInitial and indexFinal, which keeps the image, sound,
		// voice and name at a given position belonging to the same animal.
		mThumbIds=createIntegerArrayCard(low_mImageIdAll);
		bigImageIds=createIntegerArrayCard(mImageIdAll);
		mSoundAnimal=createIntegerArrayCard(mSoundAll);
		mVoiceAnimal=createIntegerArrayCard(mVoiceSoundAll);
		mTextIds=createStringArrayCard(mTextIdsNotShuffle);
		// in base alla main activity si creano carte di colore diverso
		mCardColor = new int[] {R.drawable.selector_easy,R.drawable.selector_medium,R.drawable.selector_hard,R.drawable.selector_options};
		
	}
	
	
	@Override
	public int getCount() {
		// Read from the static count, so it reflects whichever adapter was constructed last.
		return MAXCARDNUMBER;
	}
	
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View gridView, ViewGroup parent) {

		ImageView imageView;
		TextView cardTextView;
		// la vista viene sempre ricreata
		gridView=new View(mContext);
		gridView.setLayoutParams(new AbsListView.LayoutParams(imageWidth,imageHeight));
		if(mfromActivity==Consts.STARTACTIVITY){
			// si istanzia il layout (trasforma il file xml in viste)
			gridView = layoutInflater.inflate(R.layout.item_layout_main, null);
			// si setta la gridLayout (in base alla osizione dell' altezza  e larghezza settata)
			gridView.setLayoutParams(new AbsListView.LayoutParams(imageWidth,imageHeight));
			gridView.setBackgroundResource(R.drawable.selector_easy);
			// Indexed by position, so start mode supports only as many positions as mCardColor,
			// mMainBackImage_low and mTextMain hold.
			gridView.setBackgroundResource(mCardColor[position]);
			imageView=(ImageView) gridView.findViewById(R.id.imageViewLogoCard);
			// Below KitKat the tile is never hidden, so it appears at once without animation.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
				gridView.setAlpha(0f);
				gridView.setScaleX(0f);
				gridView.setScaleY(0f);
				// Tiles grow from zero to full size and opacity, each starting 50 ms after the
				// previous one; position 3 starts at 150 ms.
				gridView.animate().alphaBy(1f).scaleXBy(1f).scaleYBy(1f).setDuration(200).setStartDelay(position*50);
			}
			imageViewR=(ImageView) gridView.findViewById(R.id.imageViewLogoCardRight);
			imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			imageViewR.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			// One LayoutParams object is shared by both side images, so they always get the same
			// size.
			LinearLayout.LayoutParams param2 = new LinearLayout.LayoutParams(imageWidthInside,imageHeight);
			imageView.setLayoutParams(param2);
			imageViewR.setLayoutParams(param2);
			// sulla main activity la big Card è la low.
			imageView.setImageResource(mMainBackImage_low[position]);
			imageViewR.setImageResource(mMainBackImage_low[position]);
			cardTextView=(TextView) gridView.findViewById(R.id.text); //aggiunge anche il testo
			cardTextView.setVisibility(View.VISIBLE);
			cardTextView.setText(mTextMain[position]);
		}
		// altrimenti è dal livello
		else {
			gridView = layoutInflater.inflate(R.layout.item_layout, null);
			gridView.setLayoutParams(new AbsListView.LayoutParams(imageWidth,imageHeight));
			imageView=(ImageView) gridView.findViewById(R.id.image); //se è contenuta dentro una linear
			imageView.setImageResource(mBackIds[position]);
			cardTextView=(TextView) gridView.findViewById(R.id.text); //aggiunge anche il testo
			// The name is set now but kept invisible, so the card can reveal it later without
			// another lookup.
			cardTextView.setVisibility(View.INVISIBLE);
			cardTextView.setText(mTextIds[position]);
			// The card is hidden before the animation is chosen, so on older platforms it still
			// fades in, only without the staggered delay.
			gridView.setAlpha(0f);
			gridView.setScaleX(0f);
			gridView.setScaleY(0f);
			// animazione di comparsa, con ritardo crescente solo dove supportato
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
				gridView.animate().alphaBy(1f).scaleXBy(1f).scaleYBy(1f).setStartDelay(position*50).setDuration(300);
			else
				gridView.animate().alphaBy(1f).scaleXBy(1f).scaleYBy(1f).setDuration(300);
		}
		// Runs for both modes; in start mode it replaces CENTER_INSIDE on the left image only,
		// while the right image keeps CENTER_INSIDE.
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		imageView.setScaleX(0.95f);
		imageView.setScaleY(0.95f);
		return gridView;
	}
	// mescola l'array, ne prende le prime MAXCARDNUMBER/2 voci, le duplica e rimescola per formare le coppie
	Integer[] createIntegerArrayCard(Integer[] myIntAnimal){
		shuffleArray(myIntAnimal,indexInitial);
		// Keeps the first MAXCARDNUMBER/2 shuffled entries; with 8 cards that is 4 animals a, b, c
		// and d.
		Integer[] IntegerCard=Arrays.copyOf(myIntAnimal, MAXCARDNUMBER/2); //the first MAXCARDNUMBER/2 elements
		// Grows the array to MAXCARDNUMBER with null padding, giving [a, b, c, d, null, null,
		// null, null].
		Integer[] IntegerCardArrays=Arrays.copyOf(IntegerCard, MAXCARDNUMBER);
		// Fills the padding with the same half, giving [a, b, c, d, a, b, c, d]; an odd count
		// leaves the last slot null.
		System.arraycopy(IntegerCard, 0, IntegerCardArrays, IntegerCard.length, IntegerCard.length);
		// Scatters the pairs; indexFinal has exactly MAXCARDNUMBER entries, matching this array's
		// length.
		shuffleArray(IntegerCardArrays,indexFinal);
		return IntegerCardArrays;
	}
	
	String[] createStringArrayCard(String[] myStringAnimal){
		// Identical to createIntegerArrayCard for names, so a card's text stays aligned with its
		// image and sounds.
		shuffleArrayString(myStringAnimal,indexInitial);
		String[] StringCard=Arrays.copyOf(myStringAnimal, MAXCARDNUMBER/2);
		String[] StringCardArrays=Arrays.copyOf(StringCard, MAXCARDNUMBER);
		System.arraycopy(StringCard, 0, StringCardArrays, StringCard.length, StringCard.length);
		shuffleArrayString(StringCardArrays,indexFinal);
		return StringCardArrays;
	}
	
	// ottiene un array di elementi shooflati in base alla lista di indici. Parto dall'ultimo
	static void shuffleArray(Integer[] ar,int[] indici){
		// Swaps each element with the one at its precomputed index, from the last element to the
		// first. Replaying the same index list on arrays of equal length therefore reorders them
		// identically.
		for(int i= ar.length-1;i>=0;i--){
			int mDummy=ar[indici[i]];  // scambia con l'elemento all'indice casuale
			ar[indici[i]]=ar[i];
			ar[i]=mDummy;
		}
	}
	
	static void shuffleArrayString(String[] ar,int[] indici){
		// Same swap sequence as shuffleArray, applied to strings.
		for(int i= ar.length-1;i>=0;i--){
			String mDummy=ar[indici[i]];  // scambia con l'elemento all'indice casuale
			ar[indici[i]]=ar[i];
			ar[i]=mDummy;
		}
	}
	
	public static Integer[] concat(Integer[] a, Integer[] b) {
		int aLen = a.length;
		int bLen = b.length;
		// The result holds a's elements first, then b's; joining tables of 13 and 6 entries gives
		// 19, with b starting at index 13.
		Integer[] c= Arrays.copyOf(a, aLen+bLen);
		System.arraycopy(b, 0, c, aLen, bLen);
		return c;
	}
	
	public static String[] concatString(String[] a, String[] b) {
		int aLen = a.length;
		int bLen = b.length;
		// Same joining as concat, for string tables.
		String[] c= Arrays.copyOf(a, aLen+bLen);
		System.arraycopy(b, 0, c, aLen, bLen);
		return c;
	}
	
}

/*
 * Holds one test question: an id, a list of image entries, the index of the correct one and an int
 * array. Each field is stored and returned exactly as given, with no checks. indexCorrect defaults
 * to 0, and the list and array default to null until set.
 */
package com.pelvedor.android.smartkids2017.dictionary.model;

import java.util.ArrayList;

public class QuestionForTest {
        private int id;
        private ArrayList<ImageCategoryModel> listImages;
        /**
         * Stored without any check that it falls inside the bounds of listImages.
         */
        private int indexCorrect;
        private int[] originalListIndex;
        public int getId() {
            return id;
        }
        public void setId(int id) {
            this.id = id;
        }
        public ArrayList<ImageCategoryModel> getListImages() {
            return listImages;
        }
        public void setListImages(ArrayList<ImageCategoryModel> listImages) {
            this.listImages = listImages;
        }
        public int getIndexCorrect() {
            return indexCorrect;
        }
        public void setIndexCorrect(int indexCorrect) {
            this.indexCorrect = indexCorrect;
        }
        public int[] getOriginalListIndex() {
            return originalListIndex;
        }
        public void setOriginalListIndex(int[] originalListIndex) {
            this.originalListIndex = originalListIndex;
        }
        
    
}
